package studio.zalrotia.slideuplock;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import studio.zalrotia.clock.ClockView;
import studio.zalrotia.clock.LockLayout;
import studio.zalrotia.utils.ConfigPrefs;
import studio.zalrotia.utils.FileUtils;
import studio.zalrotia.utils.LockStatusReceiver;
import studio.zalrotia.utils.ScrollWallpaperController;
import studio.zalrotia.utils.SoundPlayListener;
import studio.zalrotia.utils.SoundPoolReleaser;

/**
 * Shows the lock screen as a system overlay window added through WindowManager; this activity
 * never sets its own content view.
 */
public class LockActivity extends Activity {
    private Bitmap background;
    Handler handler;
    private ImageView imageView;
    private LockLayout lockLayout;
    private int statusBarHeight;
    private int navigationBarHeight;
    private int drawableHeight;
    int screenWidth;
    private int screenHeight;
    private int imageWidth;
    private int imageHeight;
    ScrollWallpaperController wallpaperScroller;
    /**
     * Static and shared by every instance. onStart, onResume and onStop only touch the clock and
     * the receiver while it equals 2562.
     */
    public static int lockMode = 2562;
    int clockMode;
    int ticksSinceAd;
    WindowManager windowManager;
    private boolean immersiveMode;
    int scrollType;
    private LockTickTask tickRunnable;
    private LockScreenReceiver screenReceiver;
    /**
     * Reassigned in every onCreate, so it always refers to the controller of the most recently
     * created activity.
     */
    public static LockStateController controller;

    /**
     * The task goes to a Handler on the calling thread's looper, so it runs after the current
     * callback. From onDestroy, that is after the fields have been nulled.
     */
    final void postUpdate() {
        new Handler().post(new LockViewRemover(this));
    }

    /**
     * On API 19 and later both bars are hidden with sticky immersion. On 16 to 18 only the status
     * bar is hidden and the navigation bar stays. Below 16 an enable request leaves every bar
     * visible. Disabling keeps the stable layout and dims the bars on every version.
     */
    private static void setImmersive(View view, boolean enable) {
        int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
        if (enable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }
        } else {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        view.setSystemUiVisibility(uiOptions);
    }

    public static LockLayout getLockLayout(LockActivity lockActivity) {
        return lockActivity.lockLayout;
    }

    /**
     * Always returns null, whatever scroller was set before.
     */
    static ScrollWallpaperController clearWallpaperScroller(LockActivity lockActivity) {
        lockActivity.wallpaperScroller = null;
        return null;
    }

    /**
     * Always returns 0, so callers can use the result as the new count.
     */
    static int resetTicksSinceAd(LockActivity lockActivity) {
        lockActivity.ticksSinceAd = 0;
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceStates) {
        super.onCreate(savedInstanceStates);
        WindowManager windowManager = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
        Display display = windowManager.getDefaultDisplay();
        // API 17 and later measures the full panel including system bars, while 13 to 16 measures
        // without decorations. The same device can therefore report a different height depending
        // on its version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(point);
                screenWidth = point.x;
                screenHeight = point.y;
            } else {
                display.getSize(point);
                screenWidth = point.x;
                screenHeight = point.y;
            }
        } else {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
        Resources resources = getResources();
        // getIdentifier returns 0 when the platform lacks one of these dimens.
        // getDimensionPixelSize then throws Resources.NotFoundException.
        int navigationBarId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android");
        navigationBarHeight = resources.getDimensionPixelSize(navigationBarId);
        statusBarHeight = resources.getDimensionPixelSize(statusBarId);
        drawableHeight = getResources().getDrawable(R.mipmap.shawn).getMinimumHeight();
        imageView = new ImageView(this);
        imageView.setId(R.id.wallpaper);
        background = FileUtils.getWallpaperBitmap(this, screenWidth, screenHeight);
        // Window and layout are sized from the decoded bitmap, which can differ from the screen
        // size.
        imageWidth = background.getWidth();
        imageHeight = background.getHeight();
        imageView.setImageBitmap(background);
        wallpaperScroller = new ScrollWallpaperController(imageWidth, screenWidth, imageView);
        scrollType = ConfigPrefs.getInt("scroll_type");
        immersiveMode = ConfigPrefs.getBoolean("immersive_mode");
        clockMode = ConfigPrefs.getInt("CLOCK_MODE");

        // requestWindowFeature has to run before any content is attached. That holds here because
        // no content view is ever set.
        if (immersiveMode && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }

        if (ConfigPrefs.getBoolean("lock_sound_effect")) {
            SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
            int soundId = soundPool.load(this, R.raw.lock, 1);
            soundPool.setOnLoadCompleteListener(new SoundPlayListener(soundId));
            // The sound plays from the load-complete callback. The pool is released 1000 ms later
            // whether or not loading has finished.
            new Handler().postDelayed(new SoundPoolReleaser(soundPool), 1000);
        }

        controller = new LockStateController(this);
        lockLayout = new LockLayout(this, imageView, imageWidth, imageHeight,
                screenWidth, screenHeight, statusBarHeight, navigationBarHeight, drawableHeight);
        setImmersive(lockLayout, immersiveMode);
        // Taken from the application context so the overlay is not bound to this activity's window
        // token.
        this.windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.width = imageWidth;
        // Two wallpaper heights with the drawable between them, e.g. 1920 + 200 + 1920 = 4040 px.
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen.
        layoutParams.height = imageHeight + drawableHeight + imageHeight;
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // This window type needs the overlay permission; without it addView throws.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        this.windowManager.addView(lockLayout, layoutParams);
    }

    @Override
    protected void onDestroy() {
        if(background!=null&&!background.isRecycled()){
            background.recycle();
            background=null;
        }
        // Any exception during teardown is logged and swallowed, so super.onDestroy still runs.
        try {
            if(wallpaperScroller!=null){
                wallpaperScroller.stop();
                wallpaperScroller=null;
            }
            if(lockLayout!=null){
                lockLayout.timeLayout.stopColonBlink();
                lockLayout.timeLayout.stopTicker();
                lockLayout=null;
            }
            if(windowManager !=null){
                windowManager =null;
            }
            // Clearing the handler lets a later onStart create a fresh one and post a new tick.
            stopTicker();
            postUpdate();
            unregisterScreenReceiver();
        }catch (Exception e){
            Log.e("LockActivity", "clearActivtiyError");
        }
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    final void unregisterScreenReceiver() {
        // The null check makes a second call a no-op, so the same receiver is never unregistered
        // twice.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    final void stopTicker() {
        if (handler != null) {
            handler.removeCallbacks(tickRunnable);
            tickRunnable = null;
            handler = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lockMode == 2562) {
            // Digits are pushed right after starting, so the clock shows the current time without
            // waiting for the first tick. Indexes 0 to 3 require the formatter to return at least
            // four characters.
            lockLayout.timeLayout.startTicker(clockMode);
            ClockView clockView = lockLayout.timeLayout;
            if (clockView.ticker != null) {
                char[] digits = clockView.ticker.currentTimeDigits();
                int changedFlags = clockView.ticker.countMismatches(digits);
                // 首位为空格时不显示
                clockView.pendingHour0 = String.valueOf(digits[0]).equals(" ") ? "" : String.valueOf(digits[0]);
                clockView.pendingHour1 = String.valueOf(digits[1]);
                clockView.pendingMin0 = String.valueOf(digits[2]);
                clockView.pendingMin1 = String.valueOf(digits[3]);
                Message message = new Message();
                // The flags for changed digits reach the digit handler as message.what.
                message.what = changedFlags;
                clockView.handler.sendMessage(message);
            }
            // Re-applied on every resume because the system can clear these flags while the
            // activity is in the background.
            setImmersive(lockLayout, immersiveMode);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The null check stops a second registration across onStop and onStart. BATTERY_CHANGED is
        // sticky, so the receiver gets the current battery state at once.
        if (lockMode == 2562 && screenReceiver == null) {
            screenReceiver = new LockScreenReceiver(this);
            IntentFilter filterAction = new IntentFilter();
            filterAction.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            filterAction.addAction("android.intent.action.BATTERY_CHANGED");
            registerReceiver(screenReceiver, filterAction);
        }
        // Only the first start, or a start after stopTicker, posts a tick; it first runs after
        // 1000 ms.
        if (handler == null) {
            handler = new Handler();
            if (tickRunnable == null) {
                tickRunnable = new LockTickTask(this);
            }
            handler.postDelayed(tickRunnable, 1000L);
        }
        // The boolean result is ignored here, unlike the retry loop in MainApplication.
        LockStatusReceiver.bringAppToFront();
    }

    @Override
    protected void onStop() {
        // Only the clock ticker stops here. The tick posted in onStart stays queued until
        // onDestroy.
        if (lockMode == 2562) {
            lockLayout.timeLayout.stopTicker();
        }
        super.onStop();
    }
}
