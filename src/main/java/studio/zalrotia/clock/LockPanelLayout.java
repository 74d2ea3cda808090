/*
 * Implements the PIN keypad shown at the bottom of the lock layout. The twelve buttons share one
 * ActionClickListener that feeds the StateListener callbacks. onKey folds each key into enteredPin
 * and, when it equals the stored pin_code, posts a PinCheckRunnable. That runnable finishes the
 * unlock through pendingItem or unlockHandler, which callers set just before showPanel. showPanel
 * fades the panel in and slides each row in, while onCancel and hidePanel clear the digits and
 * hide it.
 */
package studio.zalrotia.clock;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import studio.zalrotia.callback.StateListener;
import studio.zalrotia.slideuplock.LockActivity;
import studio.zalrotia.slideuplock.R;
import studio.zalrotia.utils.ActionClickListener;
import studio.zalrotia.utils.AnimationUtils;
import studio.zalrotia.utils.ClearLayoutAnimRunnable;
import studio.zalrotia.utils.ConfigPrefs;
import studio.zalrotia.view.NumberDisplayView;

public final class LockPanelLayout extends RelativeLayout implements StateListener {
    /**
     * Set by NotificationItemHandler before showPanel and cleared by hidePanel; PinCheckRunnable
     * checks it before unlockHandler, so a pending item wins.
     */
    public NotificationItemHandler pendingItem;
    /**
     * Used only when pendingItem is null; hidePanel does not clear it, so it can remain from an
     * earlier ad.
     */
    public AdDismissHandler unlockHandler;
    private ImageView dividingLine;
    /**
     * The keys typed so far, in PasswordSettingActivity's form of the pin_code, -1 while empty;
     * reset by cancel and reset but not by hidePanel.
     */
    public int enteredPin = -1;
    private Context context;
    private RelativeLayout cancelLayout;
    /**
     * Holds one NumberDisplayView per typed key; its child count is the key count that onKey caps
     * at six.
     */
    private LinearLayout displayLayout;
    /**
     * Public because callers read its measured height to work out how far to scroll the lock
     * layout.
     */
    public RelativeLayout panelLayout;
    private RelativeLayout resetLayout;
    /**
     * Drives computeScroll; no method in this class starts it.
     */
    public Scroller scroller;
    private RelativeLayout num0Layout;
    private RelativeLayout num1Layout;
    private RelativeLayout num2Layout;
    private RelativeLayout num3Layout;
    private RelativeLayout num4Layout;
    private RelativeLayout num5Layout;
    private RelativeLayout num6Layout;
    private RelativeLayout num7Layout;
    private RelativeLayout num8Layout;
    private RelativeLayout num9Layout;
    private ActionClickListener clickListener;

    public LockPanelLayout(Context context) {
        super(context);
        this.context = context;
        // Inflated without a parent and then added as a child, so findViewById on this view
        // reaches the same views as on source.
        View source = LayoutInflater.from(context).inflate(R.layout.layout_lock_panel, null);
        addView(source);
        dividingLine = (ImageView) source.findViewById(R.id.iv_lock_panel_dividing_line);
        num1Layout = (RelativeLayout) source.findViewById(R.id.rl_num_1);
        num2Layout = (RelativeLayout) source.findViewById(R.id.rl_num_2);
        num3Layout = (RelativeLayout) source.findViewById(R.id.rl_num_3);
        num4Layout = (RelativeLayout) source.findViewById(R.id.rl_num_4);
        num5Layout = (RelativeLayout) source.findViewById(R.id.rl_num_5);
        num6Layout = (RelativeLayout) source.findViewById(R.id.rl_num_6);
        num7Layout = (RelativeLayout) source.findViewById(R.id.rl_num_7);
        num8Layout = (RelativeLayout) source.findViewById(R.id.rl_num_8);
        num9Layout = (RelativeLayout) source.findViewById(R.id.rl_num_9);
        num0Layout = (RelativeLayout) source.findViewById(R.id.rl_num_0);
        cancelLayout = (RelativeLayout) source.findViewById(R.id.rl_cancel);
        resetLayout = (RelativeLayout) source.findViewById(R.id.rl_reset);
        displayLayout = (LinearLayout) source.findViewById(R.id.ll_num_display);
        panelLayout = (RelativeLayout) source.findViewById(R.id.rl_lock_panel);
        // Hidden until showPanel; hidePanel and onCancel hide it again.
        panelLayout.setVisibility(View.INVISIBLE);
        LayoutTransition layoutTransition = new LayoutTransition();
        // Each added digit view scales from 0 to full size over 200 ms.
        layoutTransition.setAnimator(LayoutTransition.APPEARING, ObjectAnimator.ofPropertyValuesHolder(displayLayout, PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f), PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f)));
        layoutTransition.setDuration(LayoutTransition.APPEARING, 200);
        displayLayout.setLayoutTransition(layoutTransition);
        // Uses this view's findViewById, which only works because the inflated tree was added
        // above.
        applyFont(new int[]{R.id.tv_num_0, R.id.tv_num_1, R.id.tv_num_2, R.id.tv_num_3, R.id.tv_num_4, R.id.tv_num_5, R.id.tv_num_6, R.id.tv_num_7, R.id.tv_num_8, R.id.tv_num_9, R.id.tv_num_0, R.id.tv_reset, R.id.tv_cancel});
        scroller = new Scroller(context, new DecelerateInterpolator());
        // One listener serves all twelve buttons and reports back to this panel through the
        // StateListener callbacks.
        clickListener = new ActionClickListener(this, context, 1);
        num1Layout.setOnClickListener(clickListener);
        num2Layout.setOnClickListener(clickListener);
        num3Layout.setOnClickListener(clickListener);
        num4Layout.setOnClickListener(clickListener);
        num5Layout.setOnClickListener(clickListener);
        num6Layout.setOnClickListener(clickListener);
        num7Layout.setOnClickListener(clickListener);
        num8Layout.setOnClickListener(clickListener);
        num9Layout.setOnClickListener(clickListener);
        num0Layout.setOnClickListener(clickListener);
        cancelLayout.setOnClickListener(clickListener);
        resetLayout.setOnClickListener(clickListener);
    }

    private void applyFont(int[] ids) {
        // Creates the typeface once per call and shares it across every listed view.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        for (int id : ids) {
            ((TextView) findViewById(id)).setTypeface(typeface);
        }
    }

    @Override
    public final void onCancel() {
        Log.d("PanelLayout", "onCancelClicked");
        displayLayout.removeAllViews();
        hidePanel();
        enteredPin = -1;
        LockActivity.controller.handleStatus(178);
    }

    /**
     * Each accepted key updates enteredPin as value*26 + keyCode%25, starting from -1. For
     * example, keyCodes 3 then 5 give -1*26+3 = -23 and then -23*26+5 = -593. With at most six
     * keys the magnitude stays near 26^6, about 309 million, inside int range.
     */
    @Override
    public final void onKey(int keyCode) {
        // Caps entry at six keys; further key presses are ignored.
        if (displayLayout.getChildCount() < 6) {
            // The same value, key by key, that PasswordSettingActivity saves.
            enteredPin = enteredPin * 26 + keyCode % 25;
            // Adds one masked placeholder per key showing the num_display_text string; adding it
            // triggers the scale-in transition set up in the constructor.
            NumberDisplayView numberDisplayView = new NumberDisplayView(context, context.getResources().getString(R.string.num_display_text));
            displayLayout.addView(numberDisplayView);
            // The stored PIN is re-read on every key and compared after each digit, so a prefix
            // equal to it matches before six digits are typed. Unlocking finishes once they match.
            if (ConfigPrefs.getInt("pin_code") == enteredPin) {
                // Keys typed during the 500 ms delay still update enteredPin and add digits.
                new Handler().postDelayed(new PinCheckRunnable(this), 500);
            }
        }
    }

    @Override
    public final void onReset() {
        Log.d("PanelLayout", "onResetClicked");
        displayLayout.removeAllViews();
        enteredPin = -1;
    }

    /**
     * No-op; this panel acts only on key, cancel and reset events.
     */
    @Override
    public final void onDone(int status) {
    }

    @Override
    public final void onContinue() {
    }

    @Override
    public final void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
            if (scroller.isFinished()) {
                LockActivity.controller.handleStatus(2563);
            }
        }
    }

    public final void showPanel() {
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        panelLayout.setVisibility(View.VISIBLE);
        // The runnable is posted for 250 ms, matching the fade's duration argument.
        new Handler().postDelayed(new ClearLayoutAnimRunnable(panelLayout), 250);
        AnimationSet panelSet = new AnimationSet(true);
        panelSet.addAnimation(AnimationUtils.alphaAnimation(0.0f, 1.0f, 0, 250, true));
        panelSet.setStartOffset(0);
        // Fill-after keeps the panel at full opacity once the fade ends instead of snapping back.
        panelSet.setFillAfter(true);
        panelLayout.startAnimation(panelSet);
        // Slide the keys in one after another, 10 ms apart
        AnimationSet lineSet = new AnimationSet(true);
        lineSet.addAnimation(AnimationUtils.translateAnimation(0.0f, 100.0f, 0.0f, 0, 250, decelerateInterpolator));
        lineSet.setStartOffset(0);
        lineSet.setFillAfter(true);
        dividingLine.startAnimation(lineSet);
        AnimationSet displaySet = new AnimationSet(true);
        displaySet.addAnimation(AnimationUtils.translateAnimation(0.0f, 100.0f, 0.0f, 0, 250, decelerateInterpolator));
        displaySet.setStartOffset(0);
        displaySet.setFillAfter(true);
        displayLayout.startAnimation(displaySet);
        AnimationSet num1Set = new AnimationSet(true);
        num1Set.addAnimation(AnimationUtils.translateAnimation(0.0f, 100.0f, 0.0f, 0, 250, decelerateInterpolator));
        // Start offsets grow by 10 ms per control in the order 1 to 9, reset, 0, cancel, so cancel
        // starts last at 120 ms.
        num1Set.setStartOffset(10);
        num1Set.setFillAfter(true);
        num1Layout.startAnimation(num1Set);
        AnimationSet num2Set = new AnimationSet(true);
        num2Set.addAnimation(AnimationUtils.translateAnimation(0.0f, 100.0f, 0.0f, 0, 250, decelerateInterpolator));
        num2Set.setStartOffset(20);
        num2Set.setFillAfter(true);
        num2Layout.startAnimation(num2Set);
        AnimationSet num3Set = new AnimationSet(true);
        num3Set.addAnimation(AnimationUtils.translateAnimation(0.0f, 100.0f, 0.0f, 0, 250, decelerateInterpolator));
        num3Set.setStartOffset(30);
        num3Set.setFillAfter(true);
        num3Layout.startAnimation(num3Set);
        AnimationSet num4Set = new AnimationSet(true);
        num4Set.addAnimation(AnimationUtils.translateAnimation(0.0f, 100.0f, 0.0f, 0, 250, decelerateInterpolator));
        num4Set.setStartOffset(40);
        num4Set.setFillAfter(true);
        num4Layout.startAnimation(num4Set);
        AnimationSet num5Set = new AnimationSet(true);
        num5Set.addAnimation(AnimationUtils.translateAnimation(0.0f, 100.0f, 0.0f, 0, 250, decelerateInterpolator));
        num5Set.setStartOffset(50);
        num5Set.setFillAfter(true);
        num5Layout.startAnimation(num5Set);
        AnimationSet num6Set = new AnimationSet(true);
        num6Set.addAnimation(AnimationUtils.translateAnimation(0.0f, 100.0f, 0.0f, 0, 250, decelerateInterpolator));
        num6Set.setStartOffset(60);
        num6Set.setFillAfter(true);
        num6Layout.startAnimation(num6Set);
        AnimationSet num7Set = new AnimationSet(true);
        num7Set.addAnimation(AnimationUtils.translateAnimation(0.0f, 100.0f, 0.0f, 0, 250, decelerateInterpolator));
        num7Set.setStartOffset(70);
        num7Set.setFillAfter(true);
        num7Layout.startAnimation(num7Set);
        AnimationSet num8Set = new AnimationSet(true);
        num8Set.addAnimation(AnimationUtils.translateAnimation(0.0f, 100.0f, 0.0f, 0, 250, decelerateInterpolator));
        num8Set.setStartOffset(80);
        num8Set.setFillAfter(true);
        num8Layout.startAnimation(num8Set);
        AnimationSet num9Set = new AnimationSet(true);
        num9Set.addAnimation(AnimationUtils.translateAnimation(0.0f, 100.0f, 0.0f, 0, 250, decelerateInterpolator));
        num9Set.setStartOffset(90);
        num9Set.setFillAfter(true);
        num9Layout.startAnimation(num9Set);
        AnimationSet resetSet = new AnimationSet(true);
        resetSet.addAnimation(AnimationUtils.translateAnimation(0.0f, 100.0f, 0.0f, 0, 250, decelerateInterpolator));
        resetSet.setStartOffset(100);
        resetSet.setFillAfter(true);
        resetLayout.startAnimation(resetSet);
        AnimationSet num0Set = new AnimationSet(true);
        num0Set.addAnimation(AnimationUtils.translateAnimation(0.0f, 100.0f, 0.0f, 0, 250, decelerateInterpolator));
        num0Set.setStartOffset(110);
        num0Set.setFillAfter(true);
        num0Layout.startAnimation(num0Set);
        AnimationSet cancelSet = new AnimationSet(true);
        cancelSet.addAnimation(AnimationUtils.translateAnimation(0.0f, 100.0f, 0.0f, 0, 250, decelerateInterpolator));
        cancelSet.setStartOffset(120);
        cancelSet.setFillAfter(true);
        cancelLayout.startAnimation(cancelSet);
    }

    public final void hidePanel() {
        // Clears pendingItem so a later match cannot open a stale notification; enteredPin is
        // kept, and onCancel resets it after calling this.
        pendingItem = null;
        displayLayout.removeAllViews();
        panelLayout.setVisibility(View.INVISIBLE);
    }
}
