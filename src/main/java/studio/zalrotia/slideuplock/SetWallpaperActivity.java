package studio.zalrotia.slideuplock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import studio.zalrotia.clock.WallpaperPanelView;
import studio.zalrotia.utils.AnimationUtils;
import studio.zalrotia.utils.ConfigPrefs;

/**
 * Loads the image at the passed Uri on a worker thread, then shows it full screen in a preview
 * panel with the clock.
 */
public class SetWallpaperActivity extends Activity {
    Uri wallpaperUri;
    Bitmap wallpaperBitmap;
    int screenWidth;
    int screenHeight;
    WallpaperPanelView wallpaperLayout;
    int statusBarHeight;
    int navBarHeight;
    Handler loadHandler;
    int imageWidth;
    int imageHeight;
    int clockMode;

    // 按屏幕尺寸缩放图片
    static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Portrait screens compare heights and landscape screens compare widths. An image
        // proportionally taller than the screen is scaled to the screen width, otherwise to the
        // screen height, so the result covers the screen. For a 1080x1920 screen (ratio 1.78),
        // 1200x2400 (ratio 2.0) scales by 0.9 to 1080x2160, and 1440x2000 (ratio 1.39) scales by
        // 0.96 to about 1382x1920.
        Matrix matrix = new Matrix();
        float bitmapRatio = (float) bitmap.getHeight() / bitmap.getWidth();
        float screenRatio = (float) height / width;
        Log.d("SetWallpaperActivity", bitmapRatio + "  ==   " + screenRatio);
        Log.d("SetWallpaperActivity", width + "  ==   " + height);
        if (width <= height) {
            if (bitmap.getHeight() > height) {
                if (bitmapRatio > screenRatio) {
                    Log.d("SetWallpaperActivity", "0");
                    float scale = (float) width / bitmap.getWidth();
                    // Scaling both axes by -scale and then rotating 180 degrees cancels the flips,
                    // so the net effect is a plain scale.
                    matrix.postScale(-scale, -scale);
                    matrix.postRotate(180.0F);
                } else {
                    Log.d("SetWallpaperActivity", "1");
                    float scale = (float) height / bitmap.getHeight();
                    matrix.postScale(-scale, -scale);
                    matrix.postRotate(180.0F);
                }
            } else if (bitmap.getHeight() < height) {
                if (bitmapRatio > screenRatio) {
                    Log.d("SetWallpaperActivity", "2");
                    float scale = (float) width / bitmap.getWidth();
                    matrix.postScale(scale, scale);
                } else {
                    Log.d("SetWallpaperActivity", "3");
                    float scale = (float) height / bitmap.getHeight();
                    matrix.postScale(scale, scale);
                }
            } else if (bitmapRatio > screenRatio) {
                Log.d("SetWallpaperActivity", "4");
                float scale = (float) width / bitmap.getWidth();
                matrix.postScale(scale, scale);
            } else {
                Log.d("SetWallpaperActivity", "5");
                // Height already matches and the image is at least as wide as the screen, so its
                // size is kept.
                matrix.postScale(1.0F, 1.0F);
            }
        } else if (bitmap.getWidth() > width) {
            if (bitmapRatio > screenRatio) {
                Log.d("SetWallpaperActivity", "6");
                float scale = (float) width / bitmap.getWidth();
                matrix.postScale(-scale, -scale);
                matrix.postRotate(180.0F);
            } else {
                Log.d("SetWallpaperActivity", "7");
                float scale = (float) height / bitmap.getHeight();
                matrix.postScale(-scale, -scale);
                matrix.postRotate(180.0F);
            }
        } else if (bitmap.getWidth() < width) {
            if (bitmapRatio > screenRatio) {
                Log.d("SetWallpaperActivity", "8");
                float scale = (float) width / bitmap.getWidth();
                matrix.postScale(scale, scale);
            } else {
                Log.d("SetWallpaperActivity", "9");
                float scale = (float) height / bitmap.getHeight();
                matrix.postScale(scale, scale);
            }
        } else if (bitmapRatio > screenRatio) {
            Log.d("SetWallpaperActivity", "10");
            float scale = (float) width / bitmap.getWidth();
            matrix.postScale(scale, scale);
        } else {
            Log.d("SetWallpaperActivity", "11");
            // Width already matches and the image is not proportionally taller, so it is scaled
            // to the screen height.
            float scale = (float) height / bitmap.getHeight();
            matrix.postScale(scale, scale);
        }
        // With scale 1 the matrix is the identity. For an immutable source, createBitmap can then
        // return the input itself, so the result may be the same object.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
    }

    static void showWallpaperLayout(SetWallpaperActivity activity) {
        // Built only after loading, from the sizes stored on this activity.
        activity.wallpaperLayout = new WallpaperPanelView(activity, activity.screenWidth, activity.screenHeight,
                activity.imageWidth, activity.imageHeight, activity.statusBarHeight, activity.navBarHeight,
                activity.wallpaperBitmap);
        activity.wallpaperLayout.setFitsSystemWindows(true);
        activity.wallpaperLayout.setClickable(true);
        activity.wallpaperLayout.setVisibility(View.INVISIBLE);
        activity.wallpaperLayout.clockView.setMode(activity.clockMode, activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        activity.addContentView(activity.wallpaperLayout, layoutParams);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(AnimationUtils.alphaAnimation(0.0F, 1.0F, 250L, 250L, false));
        animationSet.setStartOffset(0L);
        // Keeps the final alpha once the fade-in ends.
        animationSet.setFillAfter(true);
        activity.wallpaperLayout.startAnimation(animationSet);
        activity.wallpaperLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    static void readScreenSize(SetWallpaperActivity activity, Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width;
        int height;
        // API 17 and later returns the full panel size including system bars; 13 to 16 excludes
        // decorations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(point);
                width = point.x;
                height = point.y;
            } else {
                display.getSize(point);
                width = point.x;
                height = point.y;
            }
        } else {
            width = display.getWidth();
            height = display.getHeight();
        }
        activity.screenWidth = width;
        activity.screenHeight = height;
    }

    static void showMessageDialog(SetWallpaperActivity activity, Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.pop_title));
        builder.setMessage(message);
        builder.setNegativeButton(context.getString(R.string.ok_button_text), new SetWallpaperExitListener(activity));
        // Outside touches do not dismiss the dialog; the back key still can.
        builder.show().setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceStates) {
        super.onCreate(savedInstanceStates);
        clockMode = ConfigPrefs.getInt("CLOCK_MODE");
        View view = LayoutInflater.from(this).inflate(R.layout.activity_set_wallpaper, null);
        setContentView(view);
        TextView loadText = (TextView) findViewById(R.id.loading_text);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        loadText.setTypeface(typeface);
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        Intent intent = getIntent();
        String wallpaperPath= intent.getStringExtra("Uri_String");
        // Uri.parse throws NullPointerException when the extra is missing.
        wallpaperUri=Uri.parse(wallpaperPath);
        // Created on the main thread before the loader thread starts, so the handler already
        // exists when the loader hands back results.
        loadHandler = new SetWallpaperHandler(this);
        new Thread(new WallpaperLoader(this)).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wallpaperLayout != null) {
            // Auto scroll stops before the panel's bitmaps are recycled. wallpaperBitmap itself is
            // not recycled here.
            wallpaperLayout.startAutoScroll(false, 0);
            WallpaperPanelView layout = wallpaperLayout;
            if (layout.originalBitmap != null && !layout.originalBitmap.isRecycled()) {
                Log.d("SetWallpaperLayout", "recycle defaultBitmap");
                layout.originalBitmap.recycle();
                layout.originalBitmap = null;
            }
            if (layout.currentBitmap != null && !layout.currentBitmap.isRecycled()) {
                Log.d("SetWallpaperLayout", "recycle Bitmap");
                layout.currentBitmap.recycle();
                layout.currentBitmap = null;
            }
            System.gc();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start the panel does not exist yet because it is built after loading. Later
        // starts restart the clock that onStop stopped.
        if (wallpaperLayout != null) {
            Log.d("SetWallpaperActivity","onStart");
            wallpaperLayout.clockView.startColonBlink(clockMode);
            wallpaperLayout.clockView.startTicker(clockMode);
            wallpaperLayout.clockView.updateDigits(clockMode);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (wallpaperLayout != null) {
            Log.d("SetWallpaperActivity", "onStop");
            wallpaperLayout.clockView.stopColonBlink();
            wallpaperLayout.clockView.stopTicker();
        }
    }
}
