/*
 * Displays a four-digit clock inside a RelativeLayout in one of two layouts chosen by setMode.
 * Mode 0 shows hours and minutes with a blinking colon and animated digit changes, and mode 1 adds
 * week, month and day text. setMode inflates the layout, caches its child views in fields,
 * replaces the Handler and listeners, restarts the ClockTask ticker and fills the digits at once.
 * The static animateDigitChange and showPendingValues take a Message whose what code says which
 * values changed, then copy the pending* strings into the views, so those strings must be set
 * before either runs.
 */
package studio.zalrotia.clock;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

import studio.zalrotia.slideuplock.R;
import studio.zalrotia.utils.AnimationUtils;
import studio.zalrotia.utils.ClockTask;
import studio.zalrotia.utils.ConfigPrefs;

/**
 * The constructor inflates nothing, so every view field stays null until setMode(0) or setMode(1)
 * has run.
 */
public final class ClockView extends RelativeLayout {
    /**
     * Inflated layout for the current mode; animateDigitChange removes and re-adds the digit
     * frames directly in this group when the leading hour digit comes or goes.
     */
    ViewGroup rootView;
    /**
     * Mode last applied by setMode, 0 or 1; other values passed to setMode are never stored.
     */
    int mode;
    /**
     * Null until the first setMode; while it is null, both colon blink methods do nothing.
     */
    public Handler handler;
    /**
     * Set while a blink is scheduled through startColonBlink, which refuses to post a second one
     * until stopColonBlink clears this field.
     */
    private ColonBlinker colonBlinker;
    /**
     * Current ClockTask, or null; startTicker only creates one when this is null, so a restart
     * needs stopTicker first.
     */
    public ClockTask ticker;
    /**
     * Handed to the ClockTask in startTicker, so setMode must create it before calling
     * startTicker.
     */
    private ClockSink tickListener;
    /**
     * Created only in mode 1 and passed only to the mode 1 ClockTask constructor.
     */
    private TimeMessageSender dateListener;
    /**
     * Date strings read only by showPendingValues, in cases 5 to 7.
     */
    String pendingWeek;
    String pendingDay;
    String pendingMonth;
    /**
     * The Calendar hour field the clock shows. Read once when the view is built, so a later change
     * to the preference needs a new view. A stored 0 falls back to Calendar.HOUR, and the
     * leading-digit frame handling in animateDigitChange runs only for Calendar.HOUR.
     */
    int clockFormat = ConfigPrefs.getInt("clock_24_format") == 0 ? Calendar.HOUR : ConfigPrefs.getInt("clock_24_format");
    /**
     * Looked up only in mode 0; animateDigitChange gives it left padding when the leading hour
     * frame is removed.
     */
    LinearLayout standContainer;
    TextView hour0View;
    TextView hour1View;
    /**
     * Next digit strings, written into the views by animateDigitChange and showPendingValues;
     * pendingHour0 may be empty when there is no leading hour digit.
     */
    public String pendingHour0;
    public String pendingHour1;
    TextView min0View;
    public String pendingMin0;
    TextView min1View;
    public String pendingMin1;
    /**
     * Hold a copy of the previous digits while they animate out; only mode 0 looks these up.
     */
    TextView hour0NewView;
    TextView hour1NewView;
    TextView min0NewView;
    TextView min1NewView;
    /**
     * Wrappers for each digit and its *_new copy, looked up only in mode 0 and used to rebuild the
     * row when the leading hour digit appears or disappears.
     */
    FrameLayout hour0Frame;
    FrameLayout min1Frame;
    FrameLayout min0Frame;
    FrameLayout hour1Frame;
    TextView colonView;
    TextView weekView;
    TextView monthView;
    TextView dayView;

    public ClockView(Context context) {
        super(context);
    }

    /**
     * Covers only the colon and the four current digits, because mode 1 never looks up the *_new
     * views; mode 0 sets the font on those separately.
     */
    private void applyTypeface(Typeface typeface) {
        this.colonView.setTypeface(typeface);
        this.hour0View.setTypeface(typeface);
        this.hour1View.setTypeface(typeface);
        this.min0View.setTypeface(typeface);
        this.min1View.setTypeface(typeface);
    }

    // message.what is the number of changed digits, counted from the right. The previous
    // digits are copied into the *_new views, which fade out while the updated digits fade in.
    static void animateDigitChange(ClockView clockView, Message message) {
        // Each case must copy the outgoing text before writing the pending strings, or the *_new
        // views would receive the new digits. All four digits are rewritten in every case,
        // unchanged ones included. The *_new views and frames used here are looked up only in mode
        // 0, and what values outside 1 to 4 do nothing.
        switch (message.what) {
            case 1: {
                clockView.min1NewView.setText(clockView.min1View.getText());
                clockView.hour0View.setText(clockView.pendingHour0);
                clockView.hour1View.setText(clockView.pendingHour1);
                clockView.min0View.setText(clockView.pendingMin0);
                clockView.min1View.setText(clockView.pendingMin1);
                // The outgoing copy fades from 1 to 0 and shrinks to 0.8, while the updated
                // min1View fades in with a translation. The in-animation's timing argument of 150
                // against the out-animation's 0 lets the new digit start partway through the old
                // one's fade.
                AnimationSet min1Out = new AnimationSet(true);
                min1Out.addAnimation(AnimationUtils.alphaAnimation(1.0f, 0.0f, 0L, 300L, true));
                min1Out.addAnimation(AnimationUtils.scaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, 0L, 300L, new LinearInterpolator()));
                min1Out.setStartOffset(0L);
                min1Out.setFillAfter(true);
                clockView.min1NewView.startAnimation(min1Out);
                AnimationSet min1In = new AnimationSet(true);
                min1In.addAnimation(AnimationUtils.alphaAnimation(0.0f, 1.0f, 150L, 300L, true));
                min1In.addAnimation(AnimationUtils.translateAnimation(0.0f, -50.0f, 0.0f, 150L, 300L, new LinearInterpolator()));
                min1In.setStartOffset(0L);
                min1In.setFillAfter(true);
                clockView.min1View.startAnimation(min1In);
                break;
            }
            case 2: {
                clockView.min0NewView.setText(clockView.min0View.getText());
                clockView.min1NewView.setText(clockView.min1View.getText());
                clockView.hour0View.setText(clockView.pendingHour0);
                clockView.hour1View.setText(clockView.pendingHour1);
                clockView.min0View.setText(clockView.pendingMin0);
                clockView.min1View.setText(clockView.pendingMin1);
                AnimationSet min0Out = new AnimationSet(true);
                min0Out.addAnimation(AnimationUtils.alphaAnimation(1.0f, 0.0f, 0L, 300L, true));
                min0Out.addAnimation(AnimationUtils.scaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, 0L, 300L, new LinearInterpolator()));
                min0Out.setStartOffset(0L);
                min0Out.setFillAfter(true);
                clockView.min0NewView.startAnimation(min0Out);
                AnimationSet min0In = new AnimationSet(true);
                min0In.addAnimation(AnimationUtils.alphaAnimation(0.0f, 1.0f, 150L, 300L, true));
                min0In.addAnimation(AnimationUtils.translateAnimation(0.0f, -50.0f, 0.0f, 150L, 300L, new LinearInterpolator()));
                min0In.setStartOffset(0L);
                min0In.setFillAfter(true);
                clockView.min0View.startAnimation(min0In);
                // Each digit further right gets timing values 150 higher: min0 uses 0 and 150,
                // min1 uses 150 and 300, so the change ripples from left to right.
                AnimationSet min1Out = new AnimationSet(true);
                min1Out.addAnimation(AnimationUtils.alphaAnimation(1.0f, 0.0f, 150L, 300L, true));
                min1Out.addAnimation(AnimationUtils.scaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, 150L, 300L, new LinearInterpolator()));
                min1Out.setStartOffset(0L);
                min1Out.setFillAfter(true);
                clockView.min1NewView.startAnimation(min1Out);
                AnimationSet min1In = new AnimationSet(true);
                min1In.addAnimation(AnimationUtils.alphaAnimation(0.0f, 1.0f, 300L, 300L, true));
                min1In.addAnimation(AnimationUtils.translateAnimation(0.0f, -50.0f, 0.0f, 300L, 300L, new LinearInterpolator()));
                min1In.setStartOffset(0L);
                min1In.setFillAfter(true);
                clockView.min1View.startAnimation(min1In);
                break;
            }
            case 3: {
                clockView.hour1NewView.setText(clockView.hour1View.getText());
                clockView.min0NewView.setText(clockView.min0View.getText());
                clockView.min1NewView.setText(clockView.min1View.getText());
                clockView.hour0View.setText(clockView.pendingHour0);
                clockView.hour1View.setText(clockView.pendingHour1);
                clockView.min0View.setText(clockView.pendingMin0);
                clockView.min1View.setText(clockView.pendingMin1);
                // Three digits are staggered as 0/150, 150/300 and 300/450 from hour1 to min1.
                AnimationSet hour1Out = new AnimationSet(true);
                hour1Out.addAnimation(AnimationUtils.alphaAnimation(1.0f, 0.0f, 0L, 300L, true));
                hour1Out.addAnimation(AnimationUtils.scaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, 0L, 300L, new LinearInterpolator()));
                hour1Out.setStartOffset(0L);
                hour1Out.setFillAfter(true);
                clockView.hour1NewView.startAnimation(hour1Out);
                AnimationSet hour1In = new AnimationSet(true);
                hour1In.addAnimation(AnimationUtils.alphaAnimation(0.0f, 1.0f, 150L, 300L, true));
                hour1In.addAnimation(AnimationUtils.translateAnimation(-50.0f, 0.0f, 0.0f, 150L, 300L, new LinearInterpolator()));
                hour1In.setStartOffset(0L);
                hour1In.setFillAfter(true);
                clockView.hour1View.startAnimation(hour1In);
                AnimationSet min0Out = new AnimationSet(true);
                min0Out.addAnimation(AnimationUtils.alphaAnimation(1.0f, 0.0f, 150L, 300L, true));
                min0Out.addAnimation(AnimationUtils.scaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, 150L, 300L, new LinearInterpolator()));
                min0Out.setStartOffset(0L);
                min0Out.setFillAfter(true);
                clockView.min0NewView.startAnimation(min0Out);
                AnimationSet min0In = new AnimationSet(true);
                min0In.addAnimation(AnimationUtils.alphaAnimation(0.0f, 1.0f, 300L, 300L, true));
                min0In.addAnimation(AnimationUtils.translateAnimation(0.0f, 50.0f, 0.0f, 300L, 300L, new LinearInterpolator()));
                min0In.setStartOffset(0L);
                min0In.setFillAfter(true);
                clockView.min0View.startAnimation(min0In);
                AnimationSet min1Out = new AnimationSet(true);
                min1Out.addAnimation(AnimationUtils.alphaAnimation(1.0f, 0.0f, 300L, 300L, true));
                min1Out.addAnimation(AnimationUtils.scaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, 300L, 300L, new LinearInterpolator()));
                min1Out.setStartOffset(0L);
                min1Out.setFillAfter(true);
                clockView.min1NewView.startAnimation(min1Out);
                AnimationSet min1In = new AnimationSet(true);
                min1In.addAnimation(AnimationUtils.alphaAnimation(0.0f, 1.0f, 450L, 300L, true));
                min1In.addAnimation(AnimationUtils.translateAnimation(0.0f, -50.0f, 0.0f, 450L, 300L, new LinearInterpolator()));
                min1In.setStartOffset(0L);
                min1In.setFillAfter(true);
                clockView.min1View.startAnimation(min1In);
                break;
            }
            case 4: {
                clockView.hour0NewView.setText(clockView.hour0View.getText());
                clockView.hour1NewView.setText(clockView.hour1View.getText());
                clockView.min0NewView.setText(clockView.min0View.getText());
                clockView.min1NewView.setText(clockView.min1View.getText());
                clockView.hour0View.setText(clockView.pendingHour0);
                clockView.hour1View.setText(clockView.pendingHour1);
                clockView.min0View.setText(clockView.pendingMin0);
                clockView.min1View.setText(clockView.pendingMin1);
                // The leading hour digit appears again: rebuild the row with the first hour frame
                if (clockView.clockFormat == Calendar.HOUR && clockView.hour0NewView.getText().equals("") && clockView.pendingHour0.equals("1")) {
                    // The condition reads hour0NewView because it now holds the old leading digit,
                    // while hour0View already has the new one. Example: with Calendar.HOUR, 9:59
                    // to 10:00 copies an empty old digit and has pendingHour0 "1". removeAllViews
                    // comes first because Android's addView throws when a child still has a
                    // parent; re-adding all five restores the order with hour0Frame first.
                    clockView.rootView.removeAllViews();
                    clockView.rootView.addView(clockView.hour0Frame);
                    clockView.rootView.addView(clockView.hour1Frame);
                    clockView.rootView.addView(clockView.colonView);
                    clockView.rootView.addView(clockView.min0Frame);
                    clockView.rootView.addView(clockView.min1Frame);
                }
                // Staggered like case 3 with one more step, from hour0 at 0/150 to min1 at
                // 450/600, so the last digit starts 600 after the first.
                AnimationSet hour0Out = new AnimationSet(true);
                hour0Out.addAnimation(AnimationUtils.alphaAnimation(1.0f, 0.0f, 0L, 300L, true));
                hour0Out.addAnimation(AnimationUtils.scaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, 0L, 300L, new LinearInterpolator()));
                hour0Out.setStartOffset(0L);
                hour0Out.setFillAfter(true);
                clockView.hour0NewView.startAnimation(hour0Out);
                AnimationSet hour0In = new AnimationSet(true);
                hour0In.addAnimation(AnimationUtils.alphaAnimation(0.0f, 1.0f, 150L, 300L, true));
                hour0In.addAnimation(AnimationUtils.translateAnimation(-50.0f, 0.0f, 0.0f, 150L, 300L, new LinearInterpolator()));
                hour0In.setStartOffset(0L);
                hour0In.setFillAfter(true);
                clockView.hour0View.startAnimation(hour0In);
                AnimationSet hour1Out = new AnimationSet(true);
                hour1Out.addAnimation(AnimationUtils.alphaAnimation(1.0f, 0.0f, 150L, 300L, true));
                hour1Out.addAnimation(AnimationUtils.scaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, 150L, 300L, new LinearInterpolator()));
                hour1Out.setStartOffset(0L);
                hour1Out.setFillAfter(true);
                clockView.hour1NewView.startAnimation(hour1Out);
                AnimationSet hour1In = new AnimationSet(true);
                hour1In.addAnimation(AnimationUtils.alphaAnimation(0.0f, 1.0f, 300L, 300L, true));
                hour1In.addAnimation(AnimationUtils.translateAnimation(0.0f, 50.0f, 0.0f, 300L, 300L, new LinearInterpolator()));
                hour1In.setStartOffset(0L);
                hour1In.setFillAfter(true);
                clockView.hour1View.startAnimation(hour1In);
                AnimationSet min0Out = new AnimationSet(true);
                min0Out.addAnimation(AnimationUtils.alphaAnimation(1.0f, 0.0f, 300L, 300L, true));
                min0Out.addAnimation(AnimationUtils.scaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, 300L, 300L, new LinearInterpolator()));
                min0Out.setStartOffset(0L);
                min0Out.setFillAfter(true);
                clockView.min0NewView.startAnimation(min0Out);
                AnimationSet min0In = new AnimationSet(true);
                min0In.addAnimation(AnimationUtils.alphaAnimation(0.0f, 1.0f, 450L, 300L, true));
                min0In.addAnimation(AnimationUtils.translateAnimation(0.0f, -50.0f, 0.0f, 450L, 300L, new LinearInterpolator()));
                min0In.setStartOffset(0L);
                min0In.setFillAfter(true);
                clockView.min0View.startAnimation(min0In);
                AnimationSet min1Out = new AnimationSet(true);
                min1Out.addAnimation(AnimationUtils.alphaAnimation(1.0f, 0.0f, 450L, 300L, true));
                min1Out.addAnimation(AnimationUtils.scaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, 450L, 300L, new LinearInterpolator()));
                min1Out.setStartOffset(0L);
                min1Out.setFillAfter(true);
                clockView.min1NewView.startAnimation(min1Out);
                AnimationSet min1In = new AnimationSet(true);
                min1In.addAnimation(AnimationUtils.alphaAnimation(0.0f, 1.0f, 600L, 300L, true));
                min1In.addAnimation(AnimationUtils.translateAnimation(50.0f, 0.0f, 0.0f, 600L, 300L, new LinearInterpolator()));
                min1In.setStartOffset(0L);
                min1In.setFillAfter(true);
                clockView.min1View.startAnimation(min1In);
                // The leading hour digit disappears: drop the first hour frame
                if (clockView.clockFormat == Calendar.HOUR && clockView.hour0NewView.getText().equals("1") && clockView.pendingHour0.equals("")) {
                    // Runs after all animations have started. Example: with Calendar.HOUR, 12:59
                    // to 1:00 leaves the old "1" in hour0NewView and an empty pendingHour0, so the
                    // frame is dropped and the container takes the hour digit's left padding in
                    // its place.
                    clockView.standContainer.setPadding(clockView.hour0View.getPaddingLeft(), 0, 0, 0);
                    clockView.rootView.removeView(clockView.hour0Frame);
                }
                break;
            }
            default:
                break;
        }
    }

    // Applies the pending time (what 1-4) or date (what 5-7) values without animation.
    static void showPendingValues(ClockView clockView, Message message) {
        // Cases 5 to 7 need the week, month and day views, which only mode 1 looks up. Cases 5 and
        // 6 leave the month text unchanged, and 7 updates it too.
        switch (message.what) {
            case 1:
            case 2:
            case 3:
            case 4:
                clockView.hour0View.setText(clockView.pendingHour0);
                clockView.hour1View.setText(clockView.pendingHour1);
                clockView.min0View.setText(clockView.pendingMin0);
                clockView.min1View.setText(clockView.pendingMin1);
                break;
            case 5:
            case 6:
                clockView.dayView.setText(clockView.pendingDay);
                clockView.weekView.setText(clockView.pendingWeek);
                break;
            case 7:
                clockView.dayView.setText(clockView.pendingDay);
                clockView.weekView.setText(clockView.pendingWeek);
                clockView.monthView.setText(clockView.pendingMonth);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing while no handler exists. Clearing colonBlinker lets startColonBlink post a
     * fresh blinker later; removing the callback alone would leave startColonBlink refusing.
     */
    public final void stopColonBlink() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.colonBlinker);
            this.colonBlinker = null;
        }
    }

    /**
     * Only mode 0 blinks, and only one blinker is posted at a time. The zero delay runs the first
     * blink on the handler's next turn rather than inside this call, and colonView must already be
     * looked up.
     */
    public final void startColonBlink(int mode) {
        if (this.handler != null && this.colonBlinker == null) {
            switch (mode) {
                case 0:
                    this.colonBlinker = new ColonBlinker(this);
                    this.handler.postDelayed(this.colonBlinker, 0L);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Values other than 0 and 1 return without touching the view or its state. Both modes call
     * removeAllViews before inflating, and the views found in the new layout overwrite the cached
     * fields.
     */
    public final void setMode(int newMode, Context context) {
        switch (newMode) {
            case 0: {
                this.mode = newMode;
                removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflated with a null parent, so the layout root's own layout attributes are not
                // used; addView then gives it default parameters.
                this.rootView = (ViewGroup) inflater.inflate(R.layout.layout_clock_mode_stand, null);
                this.standContainer = (LinearLayout) this.rootView.findViewById(R.id.ll_clock_mode_stand);
                this.hour0View = (TextView) this.rootView.findViewById(R.id.tv_hour_0);
                this.hour1View = (TextView) this.rootView.findViewById(R.id.tv_hour_1);
                this.min0View = (TextView) this.rootView.findViewById(R.id.tv_min_0);
                this.min1View = (TextView) this.rootView.findViewById(R.id.tv_min_1);
                this.hour0NewView = (TextView) this.rootView.findViewById(R.id.tv_hour_0_new);
                this.hour1NewView = (TextView) this.rootView.findViewById(R.id.tv_hour_1_new);
                this.min0NewView = (TextView) this.rootView.findViewById(R.id.tv_min_0_new);
                this.min1NewView = (TextView) this.rootView.findViewById(R.id.tv_min_1_new);
                this.hour0Frame = (FrameLayout) this.rootView.findViewById(R.id.fl_hour_0);
                this.hour1Frame = (FrameLayout) this.rootView.findViewById(R.id.fl_hour_1);
                this.min0Frame = (FrameLayout) this.rootView.findViewById(R.id.fl_min_0);
                this.min1Frame = (FrameLayout) this.rootView.findViewById(R.id.fl_min_1);
                this.colonView = (TextView) this.rootView.findViewById(R.id.tv_colon);
                addView(this.rootView);
                // Removed while the old handler is still held, so the blink below starts afresh.
                stopColonBlink();
                // The new handler and tickListener must exist before startTicker, which passes
                // tickListener into the ClockTask; stopTicker comes first because startTicker
                // keeps any existing ticker.
                this.handler = new TimeHandler(this);
                this.tickListener = new ClockSink(this);
                stopTicker();
                startTicker(this.mode);
                // Fills the digits from the ticker's current time as soon as the new layout is
                // attached.
                updateDigits(this.mode);
                startColonBlink(this.mode);
                // Mode 0 uses the thin font for both the current and the *_new digit views, so
                // outgoing and incoming digits match during an animation.
                applyTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf"));
                Typeface thinTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
                this.hour0NewView.setTypeface(thinTypeface);
                this.hour1NewView.setTypeface(thinTypeface);
                this.min0NewView.setTypeface(thinTypeface);
                this.min1NewView.setTypeface(thinTypeface);
                return;
            }
            case 1: {
                this.mode = newMode;
                removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(context);
                this.rootView = (ViewGroup) inflater.inflate(R.layout.layout_clock_mode_date_1, null);
                this.hour0View = (TextView) this.rootView.findViewById(R.id.tv_hour_0);
                this.hour1View = (TextView) this.rootView.findViewById(R.id.tv_hour_1);
                this.min0View = (TextView) this.rootView.findViewById(R.id.tv_min_0);
                this.min1View = (TextView) this.rootView.findViewById(R.id.tv_min_1);
                this.colonView = (TextView) this.rootView.findViewById(R.id.tv_colon);
                this.weekView = (TextView) this.rootView.findViewById(R.id.tv_week);
                this.monthView = (TextView) this.rootView.findViewById(R.id.tv_month);
                this.dayView = (TextView) this.rootView.findViewById(R.id.tv_day);
                addView(this.rootView);
                // Mode 1 stops any blink left over from mode 0 and starts none, since
                // startColonBlink acts only in mode 0.
                stopColonBlink();
                this.handler = new TimeHandler(this);
                this.tickListener = new ClockSink(this);
                // Only mode 1 creates a dateListener; startTicker passes it to the date-aware
                // ClockTask constructor.
                this.dateListener = new TimeMessageSender(this);
                stopTicker();
                startTicker(this.mode);
                updateDigits(this.mode);
                // The digits and day use AndroidClock.ttf, and the week and month use the thin
                // font.
                applyTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/AndroidClock.ttf"));
                this.weekView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf"));
                this.monthView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf"));
                this.dayView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/AndroidClock.ttf"));
                return;
            }
            default:
                return;
        }
    }

    /**
     * Does nothing when no ticker exists. It cancels and purges the task's timer, then drops both
     * references so that startTicker will build a new task.
     */
    public final void stopTicker() {
        if (this.ticker != null) {
            ClockTask clockTask = this.ticker;
            if (clockTask.timer != null) {
                clockTask.timer.cancel();
                clockTask.timer.purge();
                clockTask.timer = null;
            }
            this.ticker = null;
        }
    }

    /**
     * Passes the views the current mode has looked up, so it must run after setMode has cached
     * them; any mode other than 0 or 1 leaves ticker null.
     */
    public final void startTicker(int mode) {
        if (this.ticker == null) {
            switch (mode) {
                case 0:
                    this.ticker = new ClockTask(this.tickListener, this.hour0View, this.hour1View, this.min0View, this.min1View, this.clockFormat);
                    this.ticker.start();
                    break;
                case 1:
                    this.ticker = new ClockTask(this.tickListener, this.dateListener, this.weekView, this.monthView, this.dayView, this.hour0View, this.hour1View, this.min0View, this.min1View, this.clockFormat);
                    this.ticker.start();
                    break;
            }
        }
    }

    /**
     * Does nothing without a ticker. Indexes 0 to 3 of currentTimeDigits feed the hour tens, hour
     * units, minute tens and minute units views. A space at index 0 becomes empty text, the same
     * empty leading digit that animateDigitChange tests in case 4. Example: digits ' ', '9', '0',
     * '5' leave hour0View empty and show 9, 0, 5.
     */
    public final void updateDigits(int mode) {
        if (this.ticker != null) {
            char[] digits = this.ticker.currentTimeDigits();
            switch (mode) {
            case 0:
                hour0View.setText(String.valueOf(digits[0]).equals(" ") ? "" : String.valueOf(digits[0]));
                hour1View.setText(String.valueOf(digits[1]));
                min0View.setText(String.valueOf(digits[2]));
                min1View.setText(String.valueOf(digits[3]));
                break;
            case 1:
                // The date strings go to their views in the order day, month, week.
                String[] dates = this.ticker.currentDateStrings();
                hour0View.setText(String.valueOf(digits[0]).equals(" ") ? "" : String.valueOf(digits[0]));
                hour1View.setText(String.valueOf(digits[1]));
                min0View.setText(String.valueOf(digits[2]));
                min1View.setText(String.valueOf(digits[3]));
                dayView.setText(dates[0]);
                monthView.setText(dates[1]);
                weekView.setText(dates[2]);
                break;
            }
        }
    }
}
