/*
 * Builds the lock screen as a vertically scrolled layout and turns upward drags into scrolling.
 * The constructor stacks the image, an optional panel, a wallpaper and a front layer holding the
 * battery text, clock and notification list, then asks the notification helper to post its current
 * notifications. onTouch scrolls with the finger and, on release, either settles back to 0 or
 * calls startFling. computeScroll steps the Scroller and reports the end of a dismissal to
 * LockActivity's controller. These methods share scroll state through dismissing, busy,
 * scrollTarget, direction and lastOffset.
 */
package studio.zalrotia.clock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import studio.zalrotia.slideuplock.LockActivity;
import studio.zalrotia.slideuplock.R;
import studio.zalrotia.utils.ConfigPrefs;
import studio.zalrotia.utils.LockStatusReceiver;
import studio.zalrotia.utils.NotificationMonitor;

public final class LockLayout extends RelativeLayout implements View.OnTouchListener {
    private ImageView imageView;
    private int imageWidth, imageHeight;
    private RelativeLayout frontLayer;
    public LockPanelLayout bottomPanel;
    private ImageView wallpaperView;
    public TextView batteryView;
    public ClockView timeLayout;
    public NotificationView notificationView;
    /**
     * contentHeight is the full scroll distance of a dismissal and the base for every threshold
     * and duration below.
     */
    public int contentHeight;
    /**
     * In lock mode 177 this is the absolute scroll Y that a drag starts from. startFling sets it
     * to the panel's resting position, and settling back resets it to 0.
     */
    public int scrollTarget;
    private int pointerId = 0;
    public Scroller scroller;
    public Point touchPoint = new Point();
    /**
     * lastOffset and moveCount sample the drag on every ninth move; direction is 1 when the drag
     * has gone beyond that sample and -1 otherwise.
     */
    private int lastOffset = -1;
    private int moveCount = 9;
    private int direction = 0;
    private boolean maskEnabled;
    private int topPadding;
    public boolean dismissing;
    public boolean busy;
    /**
     * The field is static, so each new LockLayout replaces the poster that other code reaches
     * through it.
     */
    public static NotificationPoster poster;
    public int bottomMargin;
    private int unlockMode;
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    int contentWidth;
    private float velocity = 0f;
    private int spacing;
    private int clockMode;
    private boolean immersiveMode;
    Context context;

    public LockLayout(Context ctx, ImageView imageView, int imageWidth, int imageHeight, int contentWidth, int contentHeight, int topPadding, int bottomMargin, int spacing) {
        super(ctx);
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
        this.bottomMargin = bottomMargin;
        this.topPadding = topPadding;
        this.spacing = spacing;
        this.context = ctx;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.imageView = imageView;
        poster = new NotificationPoster(this);
        clockMode = ConfigPrefs.getInt("CLOCK_MODE");
        maskEnabled = ConfigPrefs.getBoolean("set_mask");
        immersiveMode = ConfigPrefs.getBoolean("immersive_mode");
        unlockMode = ConfigPrefs.getInt("unlock_mode");
        frontLayer = new RelativeLayout(ctx);
        wallpaperView = new ImageView(ctx);
        batteryView = new TextView(ctx);
        timeLayout = new ClockView(ctx);
        notificationView = new NotificationView(ctx);
        Typeface roboto = Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Thin.ttf");

        addView(imageView, new LayoutParams(imageWidth, imageHeight));

        // only the panel unlock mode places a panel below the image
        RelativeLayout.LayoutParams lpBody;
        // Unlock modes other than 719521 leave bottomPanel null.
        switch (unlockMode) {
            case 699041:
                break;
            case 719521:
                lpBody = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                lpBody.addRule(RelativeLayout.BELOW, imageView.getId());
                bottomPanel = new LockPanelLayout(ctx);
                bottomPanel.setLayoutParams(lpBody);
                addView(bottomPanel);
                break;
        }
        RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The wallpaper starts one content height down, below the front layer, and its alpha
        // follows the scroll in onScrollChanged.
        lp0.topMargin = contentHeight;
        wallpaperView.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.shawn));
        wallpaperView.setScaleType(ImageView.ScaleType.FIT_XY);
        wallpaperView.setLayoutParams(lp0);
        wallpaperView.setId(43737);
        addView(wallpaperView);

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(contentWidth, contentHeight);
        lp1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        if (maskEnabled)
            frontLayer.setBackgroundColor(ctx.getResources().getColor(R.color.layout_front_bg));
        frontLayer.setPadding(0, topPadding, 0, 0);
        frontLayer.setLayoutParams(lp1);
        addView(frontLayer);

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lp2.rightMargin = (int) ctx.getResources().getDimension(R.dimen.field_padding);
        batteryView.setLayoutParams(lp2);
        batteryView.setTextAppearance(ctx, android.R.style.TextAppearance_DeviceDefault_Medium);
        batteryView.setTextColor(Color.WHITE);
        batteryView.setShadowLayer(1, 1, 1, ctx.getResources().getColor(R.color.main_clock_shadow));
        batteryView.setTypeface(roboto);
        frontLayer.addView(batteryView);

        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // ABOVE refers to id 43735, which timeLayout receives below; RelativeLayout resolves rules
        // at layout time, so the add order does not matter.
        lp3.addRule(RelativeLayout.ABOVE, 43735);
        notificationView.setLayoutParams(lp3);
        notificationView.setId(43734);
        frontLayer.addView(notificationView);

        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp4.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lp4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lp4.bottomMargin = bottomMargin;
        timeLayout.setLayoutParams(lp4);
        timeLayout.setId(43735);
        frontLayer.addView(timeLayout);
        scroller = new Scroller(ctx, new DecelerateInterpolator());
        Log.d("LockLayout", "initViews");
        timeLayout.setMode(clockMode, ctx);
        timeLayout.stopTicker();
        setOnTouchListener(this);
        // This runs after every child exists, because posted items go into notificationView; with
        // no helper the list stays empty until something posts.
        if (NotificationMonitor.helper != null) {
            NotificationMonitor.helper.processNotifications();
        }
    }

    /**
     * Static accessor that AddItemTask, NotificationPoster and RefreshTask use to reach the list.
     */
    public static NotificationView getNotificationView(LockLayout l) {
        return l.notificationView;
    }

    @Override
    public final void computeScroll() {
        // Standard Scroller loop: each frame moves to the scroller's current Y and schedules
        // another pass until the animation finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
            // A finished dismissal reports status 2563 and releases the velocity tracker; onTouch
            // obtains a new one on the next event.
            if (scroller.isFinished() && dismissing) {
                LockActivity.controller.handleStatus(2563);
                if (velocityTracker != null) {
                    velocityTracker.clear();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
            }
            // busy is only cleared here, and MOVE events are ignored while it is true.
            if (scroller.isFinished() && busy) {
                busy = false;
            }
        }
    }

    // duration in ms: from the fling velocity when fast, else from the scrolled fraction
    private int computeDuration(float offset, float velocity) {
        int duration;
        // Velocity is in pixels per ms, because onTouch computes it with units of 1. Above 5, the
        // duration is 80% of contentHeight divided by velocity, clamped to 80..200. With a height
        // of 1600, 8 px/ms gives 160, 20 gives 64 raised to 80, and 6 gives 213 cut to 200.
        if (velocity > 5f) {
            duration = (int) ((contentHeight * 0.8) / velocity);
            if (duration < 80) {
                duration = 80;
            }
            if (duration <= 200) {
                return duration;
            }
            return 200;
        }
        // Slower releases use the scrolled fraction instead: with a height of 1600, an offset of
        // 600 is 0.375 and gives 175 ms, and 1300 gives 225.
        float ratio = offset / contentHeight;
        if (ratio <= 0.25) {
            duration = 150;
        } else if (ratio > 0.25 && ratio <= 0.5) {
            duration = 175;
        } else if (ratio <= 0.75) {
            duration = 200;
        } else {
            duration = 225;
        }
        return duration;
    }

    /**
     * Duration in ms for settling back to 0, stepped by the offset as a fraction of half the
     * content height. With a height of 1600, an offset of 300 is 0.375 and gives 150, and anything
     * past half the height gives 200.
     */
    public final int durationFor(float offset) {
        float ratio = offset / (contentHeight >> 1);
        if (ratio <= 0.25) {
            return 125;
        } else if (ratio > 0.25 && ratio <= 0.5) {
            return 150;
        } else if (ratio > 0.5 && ratio <= 0.75) {
            return 175;
        } else {
            return 200;
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            // Back re-applies the system UI flags, then the event is dispatched as usual, so it is
            // not consumed here.
            case KeyEvent.KEYCODE_BACK:
                setImmersive(this, immersiveMode);
                break;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected final void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        // top is the new scroll position. Alpha is 1 at scrollY 0, 0.5 at half the content height
        // and 0 at full height.
        float alpha = 1f - (top / (float) contentHeight);
        wallpaperView.setAlpha(alpha);
        super.onScrollChanged(left, top, oldLeft, oldTop);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int scrollY;
        // The tracker is obtained lazily and fed every event; computeScroll recycles it after a
        // dismissal.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        ViewConfiguration.get(context);
        // The maximum fling velocity caps the rate computed on MOVE.
        maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                LockStatusReceiver.bringAppToFront();
                setImmersive(this, immersiveMode);
                // The down Y is the origin that every MOVE offset is measured from.
                touchPoint.y = (int) event.getY();
                pointerId = event.getPointerId(0);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                invalidate();
                scrollY = getScrollY();
                // velocity holds the value from the last MOVE, positive for an upward drag; above
                // 5 px/ms any release flings.
                if (velocity > 5f) {
                    startFling(scrollY);
                    break;
                }
                // With a height of 1600 the band is 200..800, both ends excluded. Inside it, a
                // drag still rising (direction 1) flings, direction -1 settles back, and direction
                // 0 leaves the scroll where it is. Above 800 the release flings; 200 or less, or
                // exactly 800, settles back.
                if (scrollY < contentHeight >> 1 && scrollY > contentHeight >> 3) {
                    if (direction == 1) {
                        startFling(scrollY);
                        break;
                    }
                    if (direction != -1) {
                        break;
                    }
                } else if (scrollY > contentHeight >> 1) {
                    startFling(scrollY);
                    break;
                }
                invalidate();
                // Settling back scrolls to 0 and resets the drag state, so the next gesture starts
                // fresh.
                scroller.startScroll(0, scrollY, 0, -scrollY, durationFor(scrollY));
                dismissing = false;
                touchPoint.y = 0;
                scrollTarget = 0;
                moveCount = 9;
                lastOffset = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // MOVE is ignored during a dismissal or while busy.
                if (!dismissing && !busy) {
                    velocityTracker.computeCurrentVelocity(1, maxFlingVelocity);
                    // Units of 1 give pixels per ms, negated so that an upward drag is positive.
                    velocity = 0f - velocityTracker.getYVelocity(pointerId);
                    int offset = (int) event.getY() - touchPoint.y;
                    // A downward drag in lock mode 177 reports status 178.
                    if (LockActivity.lockMode == 177 && offset > 0) {
                        LockActivity.controller.handleStatus(178);
                    }
                    // Only upward movement scrolls; a downward offset is clamped to 0.
                    if (offset < 0) {
                        offset = Math.abs(offset);
                    } else {
                        offset = 0;
                    }
                    if (LockActivity.lockMode == 177) {
                        // In mode 177 the drag is halved, rounding up, and added to scrollTarget:
                        // an offset of 101 becomes 51.
                        offset -= offset >> 1;
                        scrollTo(0, scrollTarget + offset);
                    } else {
                        scrollTo(0, offset);
                    }
                    // moveCount starts at 9, so the first move takes a sample and then every ninth
                    // one does.
                    if (lastOffset != offset && moveCount % 9 == 0) {
                        lastOffset = offset;
                    }
                    moveCount++;
                    direction = offset > lastOffset ? 1 : -1;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger reports status 178.
                LockActivity.controller.handleStatus(178);
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }

    private void startFling(int currentScroll) {
        switch (unlockMode) {
            case 699041:
                // Mode 699041 scrolls the rest of the way to contentHeight and reports status 2564
                // now; computeScroll reports 2563 when the scroll finishes.
                scroller.startScroll(0, currentScroll, 0, contentHeight - currentScroll, computeDuration(currentScroll, velocity));
                dismissing = true;
                LockActivity.controller.handleStatus(2564);
                return;
            case 719521:
                // Mode 719521 stops at panel height plus bottomMargin. With a panel of 600, a
                // margin of 40 and a current scroll of 300, the delta is 340 and the scroll ends
                // at 640.
                scrollTarget = contentHeight - currentScroll;
                scrollTarget -= contentHeight - bottomPanel.panelLayout.getMeasuredHeight() - bottomMargin;
                scroller.startScroll(0, currentScroll, 0, scrollTarget, computeDuration(currentScroll, velocity));
                // The panel is shown only when the lock mode is not already 177.
                if (LockActivity.lockMode != 177) {
                    bottomPanel.showPanel();
                }
                LockActivity.controller.handleStatus(177);
                // scrollTarget then holds the absolute end position, 640 in the example, which
                // MOVE uses as its base.
                scrollTarget += currentScroll;
                return;
            default:
                return;
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are reapplied whenever the window regains focus, just as on a back press and
        // on touch down.
        if (hasFocus) {
            setImmersive(this, immersiveMode);
        }
    }

    private static void setImmersive(View layout, boolean enabled) {
        // With immersion off, only stable layout and low profile are set. With it on, KitKat and
        // later hide the status and navigation bars in sticky mode, Jelly Bean hides the status
        // bar only, and older versions clear all flags.
        layout.setSystemUiVisibility(!enabled ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LOW_PROFILE : Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LOW_PROFILE : Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE : 0);
    }
}
