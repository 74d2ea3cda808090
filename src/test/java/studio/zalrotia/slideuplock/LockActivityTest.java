/*
 * Robolectric tests drive the lock service, LockActivity and its LockLayout through broadcasts,
 * synthetic touch events and key clicks, then check the static LockActivity.lockMode, the window
 * overlays, the clock digits and the swipe timing. freshProcess resets the statics the lock code
 * keeps and pauses the choreographer, so animations and scrolls move only when a test calls
 * idle(), idleFor or scrollToEnd. lockOnScreenOff is the usual starting point: it starts
 * LockService, opens settings, sends screen off, and builds the lock from the intent the service
 * started. NotificationMonitorTest reuses these static helpers, so changing their order of steps
 * affects both classes.
 */
package studio.zalrotia.slideuplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static studio.zalrotia.slideuplock.SettingsActivityTest.idle;
import static studio.zalrotia.slideuplock.SettingsActivityTest.launchAfterFirstOpen;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import studio.zalrotia.clock.LockLayout;
import studio.zalrotia.utils.ClockTask;
import studio.zalrotia.utils.ConfigPrefs;
import studio.zalrotia.utils.LockStatusReceiver;
import studio.zalrotia.utils.NotificationMonitor;

@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {
    /** 1, 2, 3, 4 as the PIN screen saves it: the key codes 1, 12, 55 and 92, in order. */
    static final int PIN_1234 = (((-1 * 26 + 1) * 26 + 12) * 26 + 55 % 25) * 26 + 92 % 25;

    /** A fresh process: the app's statics start over, and frames run as the clock advances. */
    @Before
    public void setUp() {
        // NotificationMonitorTest calls this too, including partway through a test when it needs a
        // second lock.
        freshProcess();
    }

    /**
     * Static fields keep their values from one test to the next in a run, so each one the lock
     * code reads is reset here; lockMode goes back to 2562, the value the tests expect right after
     * the lock shows.
     */
    static void freshProcess() {
        LockActivity.controller = null;
        LockActivity.lockMode = 2562;
        SettingsActivity.instance = null;
        NotificationMonitor.helper = null;
        LockLayout.poster = null;
        ShadowChoreographer.setPaused(true);
    }

    /** The clock reads the wall clock: what it shows now, by pattern (either side of a tick). */
    static void assertShowsNow(String pattern, String shown, long before) {
        // Both the start time and the current time are formatted in Locale.US and upper-cased, so
        // a minute change between launch and check still passes; for example, 9:05 under "hmm"
        // gives "905".
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        String then = format.format(new Date(before)).toUpperCase(Locale.US);
        String now = format.format(new Date()).toUpperCase(Locale.US);
        assertTrue(shown + " is not " + then, shown.equals(then) || shown.equals(now));
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void topActivity(Class<?> type) {
        // The ActivityManager shadow then reports a single task whose top activity is the given
        // class, so code that asks what is on top sees it.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app(), type);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    static void broadcast(Intent intent) {
        // Delivery goes through the main looper, so idle() has to run before any receiver has
        // acted.
        app().sendBroadcast(intent);
        idle();
    }

    /** The service is running and settings is open; the screen goes off and the lock shows. */
    static LockActivity lockOnScreenOff() {
        // Starting the service registers the LockStatusReceiver that handles the screen-off
        // broadcast below.
        Robolectric.buildService(LockService.class).create().startCommand(0, 1);
        topActivity(SettingsActivity.class);
        SettingsActivity settings = launchAfterFirstOpen();
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Screen off finishes settings and starts LockActivity; the activity is built from that
        // started intent so it gets whatever the service put in it.
        assertTrue(settings.isFinishing());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), started.getComponent().getClassName());
        // After this the lock counts as on top, so a later screen off starts nothing new, as
        // screenOffShowsTheLockOverlayAndScreenOnStartsIt checks.
        topActivity(LockActivity.class);
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, started).setup().get();
        // Rows the lock lists as it opens are laid out on the following frame.
        idle();
        // A second idle, so the frame after the listing has also run.
        idle();
        return lock;
    }

    static LockLayout layout(LockActivity lock) {
        return LockActivity.getLockLayout(lock);
    }

    static List<View> overlays() {
        // The views added to the shadow window manager, which is where the lock's overlay layout
        // appears.
        return ((ShadowWindowManagerImpl) shadowOf((WindowManager) app().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    static void drag(View view, int fromY, int toY, long millis) {
        // Sends a DOWN, then eight MOVEs spaced evenly in time and distance, then an UP, all at x
        // = 100; for drag(layout, 400, 100, 1000) each MOVE is 125 ms after the last and integer
        // division makes the first step -37 px.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 8; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + millis * i / 8, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 8, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 100, toY, 0));
        idle();
    }

    /** Lets the scroll run to its end, as frames would. */
    static void scrollToEnd(View view) {
        // computeScroll is called directly because nothing draws the view in a test; it applies
        // the scroller's position after 600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.computeScroll();
        idle();
    }

    static String time(LockActivity lock, int... ids) {
        // Joins the texts of the given timeLayout TextViews in argument order, so the ids have to
        // be passed hour tens first.
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            text.append(((TextView) layout(lock).timeLayout.findViewById(id)).getText());
        }
        return text.toString();
    }

    static void tapKeys(LockActivity lock, int... ids) {
        for (int id : ids) {
            // Clicks are made one after another with no idle in between; the single idle below
            // runs the posted work only once all the keys are in.
            layout(lock).bottomPanel.findViewById(id).performClick();
        }
        idle();
    }

    @Test
    public void lockServiceRegistersForScreenPhoneAndAlarmAndUnregistersOnDestroy() {
        // Started again while running, as after a sticky restart: still one receiver.
        ServiceController<LockService> service = Robolectric.buildService(LockService.class).create().startCommand(0, 1).startCommand(0, 2);
        // Two startCommand calls were made, yet the count is 1, so a restart must not register a
        // second receiver.
        List<ShadowApplication.Wrapper> receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers();
        assertEquals(1, receivers.size());
        BroadcastReceiver receiver = receivers.get(0).broadcastReceiver;
        assertTrue(receiver instanceof LockStatusReceiver);
        // The receiver's filter must carry each of these four actions.
        for (String action : new String[]{Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON,
                TelephonyManager.ACTION_PHONE_STATE_CHANGED, "com.android.deskclock.ALARM_ALERT"}) {
            assertTrue(action, receivers.get(0).intentFilter.hasAction(action));
        }
        // However many phone-state broadcasts come, one call listener brings the lock back.
        UnlockModeActivityTest.savePin(PIN_1234);
        // Two phone-state broadcasts, yet only one start is expected below, so repeats must not
        // add a second call listener.
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // With settings on top, the call going idle leads to exactly one lock start, as the two
        // checks below show.
        topActivity(SettingsActivity.class);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Destroying the service leaves no receivers registered.
        service.destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void screenOffShowsTheLockOverlayAndScreenOnStartsIt() {
        long before = System.currentTimeMillis();
        LockActivity lock = lockOnScreenOff();
        // The lock's layout is added to the window manager as an overlay.
        assertTrue(overlays().contains(layout(lock)));
        assertEquals(2562, LockActivity.lockMode);
        // 24-hour clock off by default.
        assertShowsNow("hmm", time(lock, R.id.tv_hour_0, R.id.tv_hour_1, R.id.tv_min_0, R.id.tv_min_1), before);
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Screen on moves lockMode from 2562 to 2561, and the next screen off moves it back.
        assertEquals(2561, LockActivity.lockMode);
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(2562, LockActivity.lockMode);
        // When the screen goes off again, the time layout's ticker is cleared.
        assertEquals(null, layout(lock).timeLayout.ticker);
        // The lock is on top already: screen off asks for nothing more.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theClockFollowsTheSavedFormatAndMode() {
        // With these saved values the digits follow "HHmm" and the date rows follow the day, month
        // and weekday patterns checked below.
        ConfigPrefs.saveInt("clock_24_format", 11);
        ConfigPrefs.saveInt("CLOCK_MODE", 1);
        long before = System.currentTimeMillis();
        LockActivity lock = lockOnScreenOff();
        assertShowsNow("HHmm", time(lock, R.id.tv_hour_0, R.id.tv_hour_1, R.id.tv_min_0, R.id.tv_min_1), before);
        assertShowsNow("dMMMMEEE", time(lock, R.id.tv_day, R.id.tv_month, R.id.tv_week), before);
    }

    @Test
    public void batteryLevelShowsAndFadesAndHomeKeyIsNoted() {
        LockActivity lock = lockOnScreenOff();
        // A level of 150 out of a scale of 200 is shown as 75%.
        broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 150).putExtra(BatteryManager.EXTRA_SCALE, 200));
        assertEquals("75%", layout(lock).batteryView.getText().toString());
        // The first animation in the battery view's set is the fade: it starts after 300 ms and
        // lasts 3000 ms.
        Animation fade = ((AnimationSet) layout(lock).batteryView.getAnimation()).getAnimations().get(0);
        assertEquals(300, fade.getStartOffset());
        assertEquals(3000, fade.getDuration());
        // A close-system-dialogs broadcast with reason "homekey" changes lockMode to 9322.
        broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertEquals(9322, LockActivity.lockMode);
    }

    @Test
    public void aLongSwipeUnlocksAndAShortOneSnapsBack() {
        LockActivity lock = lockOnScreenOff();
        LockLayout layout = layout(lock);
        // A 20 px drag over 500 ms is too short, so the layout scrolls back to 0 and the lock
        // stays open.
        drag(layout, 400, 380, 500);
        assertFalse(layout.dismissing);
        scrollToEnd(layout);
        assertEquals(0, layout.getScrollY());
        assertFalse(lock.isFinishing());

        // A 300 px drag over 1000 ms starts the dismissal (lockMode 2564); once the scroll ends,
        // lockMode is 2563, the activity finishes and the overlay is removed.
        drag(layout, 400, 100, 1000);
        assertTrue(layout.dismissing);
        assertEquals(2564, LockActivity.lockMode);
        scrollToEnd(layout);
        assertEquals(2563, LockActivity.lockMode);
        assertTrue(lock.isFinishing());
        assertFalse(overlays().contains(layout));
    }

    @Test
    public void theSettingsPinUnlocksTheKeypadAndOthersDoNot() {
        // With a PIN saved, a full swipe opens the keypad (lockMode 177) instead of unlocking.
        UnlockModeActivityTest.savePin(PIN_1234);
        LockActivity lock = lockOnScreenOff();
        LockLayout layout = layout(lock);
        View panel = layout.bottomPanel.panelLayout;
        drag(layout, 400, 100, 1000);
        assertEquals(177, LockActivity.lockMode);
        assertEquals(View.VISIBLE, panel.getVisibility());
        LinearLayout dots = (LinearLayout) layout.bottomPanel.findViewById(R.id.ll_num_display);

        // The right digits in the wrong order leave lockMode at 177 even after 500 ms.
        tapKeys(lock, R.id.rl_num_4, R.id.rl_num_3, R.id.rl_num_2, R.id.rl_num_1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(177, LockActivity.lockMode);
        // Reset and then two nines leave two dots, one per digit entered since the reset.
        tapKeys(lock, R.id.rl_reset, R.id.rl_num_9, R.id.rl_num_9);
        assertEquals(2, dots.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(177, LockActivity.lockMode);
        // Reset clears the dots and sets enteredPin back to -1, the same seed PIN_1234 is built
        // from.
        tapKeys(lock, R.id.rl_reset);
        assertEquals(0, dots.getChildCount());
        assertEquals(-1, layout.bottomPanel.enteredPin);
        // Cancel hides the panel, sets lockMode to 178 and lets the layout scroll back to 0.
        tapKeys(lock, R.id.rl_cancel);
        assertEquals(178, LockActivity.lockMode);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        scrollToEnd(layout);
        assertEquals(0, layout.getScrollY());

        drag(layout, 400, 100, 1000);
        // The right PIN gives lockMode 2566 after 500 ms, and the lock finishes once the bottom
        // panel's scroll has ended.
        tapKeys(lock, R.id.rl_num_1, R.id.rl_num_2, R.id.rl_num_3, R.id.rl_num_4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2566, LockActivity.lockMode);
        scrollToEnd(layout.bottomPanel);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void aDragDownOrASecondFingerHidesTheKeypad() {
        UnlockModeActivityTest.savePin(PIN_1234);
        LockLayout layout = layout(lockOnScreenOff());
        drag(layout, 400, 100, 1000);
        // With the keypad open, a 200 px drag down hides it (lockMode 178).
        drag(layout, 100, 300, 500);
        assertEquals(178, LockActivity.lockMode);
        assertEquals(View.INVISIBLE, layout.bottomPanel.panelLayout.getVisibility());
        drag(layout, 400, 100, 1000);
        long t = SystemClock.uptimeMillis();
        // An ACTION_POINTER_DOWN while the keypad is open hides it the same way.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN, 100, 100, 0));
        assertEquals(178, LockActivity.lockMode);
    }

    @Test
    public void anAlarmOrARingingCallSlidesTheLockAway() {
        LockActivity lock = lockOnScreenOff();
        // The alarm broadcast slides the lock away without any swipe.
        broadcast(new Intent("com.android.deskclock.ALARM_ALERT"));
        assertTrue(layout(lock).dismissing);
        scrollToEnd(layout(lock));
        assertTrue(lock.isFinishing());

        // A second lock in the same test, now with a PIN: the phone-state broadcast sets up the
        // call listener, and a ringing call also dismisses the lock.
        UnlockModeActivityTest.savePin(PIN_1234);
        lock = lockOnScreenOff();
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertTrue(layout(lock).dismissing);
        topActivity(SettingsActivity.class);
        // With settings on top, the call going idle resets lockMode to 2562 and starts the lock
        // again.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        assertEquals(2562, LockActivity.lockMode);
        assertEquals(LockActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theIdleTickCountsSecondsWhileTheLockShows() {
        LockActivity lock = lockOnScreenOff();
        // After three seconds of looper time ticksSinceAd is 3, one tick per second while the lock
        // shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3, lock.ticksSinceAd);
    }

    @Test
    public void swipeThresholdsAndDurations() {
        LockLayout layout = layout(lockOnScreenOff());
        // The durations rise by 25 ms per eighth of contentHeight (125, 150, 175), and the full
        // height gives 200.
        int height = layout.contentHeight;
        assertEquals(125, layout.durationFor(height / 8f));
        assertEquals(150, layout.durationFor(height / 4f));
        assertEquals(175, layout.durationFor(height * 3 / 8f));
        assertEquals(200, layout.durationFor(height));
        // Between an eighth and a half, only an upward last move flings.
        drag(layout, 300, 300 - height / 3, 3000);
        assertTrue(layout.dismissing);
    }

    static TextView digit(String text) {
        // A bare TextView holding one shown digit, used as a ClockTask slot.
        TextView view = new TextView(app());
        view.setText(text);
        return view;
    }

    @Test
    public void clockTaskCountsChangedDigitsFromTheLeftmostChange() {
        // Shown 12:59 (or 2:59 on a 12-hour clock, with a blank tens digit).
        ClockTask shown24 = new ClockTask(null, digit("1"), digit("2"), digit("5"), digit("9"), Calendar.HOUR_OF_DAY);
        ClockTask shown12 = new ClockTask(null, digit(""), digit("2"), digit("5"), digit("9"), Calendar.HOUR);
        // The count runs from the leftmost differing position to the end: "1249" against the shown
        // "1259" first differs at index 2, so it counts 2 even though the last digit matches.
        assertEquals(0, shown24.countMismatches("1259".toCharArray()));
        assertEquals(1, shown24.countMismatches("1258".toCharArray()));
        assertEquals(2, shown24.countMismatches("1249".toCharArray()));
        assertEquals(3, shown24.countMismatches("1300".toCharArray()));
        assertEquals(4, shown24.countMismatches("2359".toCharArray()));
        // The blank tens digit matches a space; "1000" differs at index 0, so all 4 digits count.
        assertEquals(0, shown12.countMismatches(" 259".toCharArray()));
        assertEquals(4, shown12.countMismatches("1000".toCharArray()));
        // The hour digits follow the clock format: 24-hour pads with 0, 12-hour with a blank.
        long before = System.currentTimeMillis();
        shown24.start();
        shown12.start();
        // The timers are cancelled right after start, so only the digits start wrote are checked
        // and no scheduled tick runs after the test.
        shown24.timer.cancel();
        shown12.timer.cancel();
        assertShowsNow("HHmm", new String(shown24.currentTimeDigits()), before);
        String twelve = new String(shown12.currentTimeDigits());
        // Trimmed, the 12-hour digits match "hmm"; the length of 4 shows the blank pad is kept in
        // the array.
        assertShowsNow("hmm", twelve.trim(), before);
        assertEquals(4, twelve.length());
    }
}
