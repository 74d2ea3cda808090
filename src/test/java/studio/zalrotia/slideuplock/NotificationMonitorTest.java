/*
 * Robolectric tests check how NotificationMonitor fills the lock's notification list:
 * NotificationItemView rows in ll_notification, alongside rows tagged ADS_TAG. A posted
 * notification reaches the monitor by a direct onNotificationPosted call, while active
 * notifications added through the service shadow stand for ones already present when a lock opens.
 * Lock setup, key clicks and broadcasts come from LockActivityTest; row swipes and taps are
 * hand-built MotionEvents, and later() runs idle() in 16 ms steps so animators move along. The
 * tests cover which notifications are left out, replacement per package, the twelve-row cap, swipe
 * to cancel, tap to open, PIN gating and when the ad row appears.
 */
package studio.zalrotia.slideuplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static studio.zalrotia.slideuplock.LockActivityTest.PIN_1234;
import static studio.zalrotia.slideuplock.LockActivityTest.broadcast;
import static studio.zalrotia.slideuplock.LockActivityTest.layout;
import static studio.zalrotia.slideuplock.LockActivityTest.lockOnScreenOff;
import static studio.zalrotia.slideuplock.LockActivityTest.tapKeys;
import static studio.zalrotia.slideuplock.SettingsActivityTest.idle;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import studio.zalrotia.utils.ConfigPrefs;
import studio.zalrotia.utils.NotificationMonitor;
import studio.zalrotia.view.NotificationItemView;

@RunWith(RobolectricTestRunner.class)
public class NotificationMonitorTest {
    /**
     * Rebuilt in setUp, and again partway through anOpenedAdUnlocksInSwipeModeOrAfterTheRightPin
     * after a second freshProcess.
     */
    private NotificationMonitor monitor;

    @Before
    public void setUp() {
        LockActivityTest.freshProcess();
        // freshProcess runs first, so NotificationMonitor.helper is null when this service is
        // created.
        monitor = Robolectric.buildService(NotificationMonitor.class).create().get();
    }

    static StatusBarNotification posted(String pkg, int id, String title, int flags) {
        // The content intent is an ACTION_VIEW aimed at the package, so the tap tests can tell by
        // package which notification was opened.
        Intent open = new Intent(Intent.ACTION_VIEW).setPackage(pkg);
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication())
                .setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle(title).setContentText("text of " + title)
                .setContentIntent(PendingIntent.getActivity(RuntimeEnvironment.getApplication(), id, open, 0)).build();
        // Extra flags are ORed in to mark a notification as ongoing or no-clear.
        n.flags |= flags;
        return new StatusBarNotification(pkg, pkg, id, "tag", 0, 0, n, Process.myUserHandle(), null, 1797426420000L);
    }

    void post(String pkg, int id, String title, int flags) {
        monitor.onNotificationPosted(posted(pkg, id, title, flags));
        // Rows are added through the main looper, so the view list is current only after this
        // idle.
        idle();
    }

    static LinearLayout rows(LockActivity lock) {
        return (LinearLayout) layout(lock).notificationView.findViewById(R.id.ll_notification);
    }

    /** The notification rows, without the ad row. */
    static List<NotificationItemView> items(LockActivity lock) {
        List<NotificationItemView> items = new ArrayList<>();
        for (int i = 0; i < rows(lock).getChildCount(); i++) {
            NotificationItemView row = (NotificationItemView) rows(lock).getChildAt(i);
            if (!"ADS_TAG".equals(row.tag)) {
                items.add(row);
            }
        }
        return items;
    }

    static NotificationItemView row(LockActivity lock, int index) {
        return items(lock).get(index);
    }

    static NotificationItemView adRow(LockActivity lock) {
        // Returns the first row tagged ADS_TAG, or null when there is none.
        for (int i = 0; i < rows(lock).getChildCount(); i++) {
            NotificationItemView row = (NotificationItemView) rows(lock).getChildAt(i);
            if ("ADS_TAG".equals(row.tag)) {
                return row;
            }
        }
        return null;
    }

    static boolean hasAdRow(LockActivity lock) {
        return adRow(lock) != null;
    }

    static void swipe(View row, float dx) {
        // Four MOVEs, each a quarter of dx and 100 ms apart, then an UP at 400 ms, then a second
        // of frames so the spring-back or dismiss animation finishes.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 4; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 10 + dx * i / 4, 10, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 10 + dx, 10, 0));
        later(Duration.ofMillis(1000));
    }

    static void tap(View row) {
        // DOWN and UP 50 ms apart at the same point, so the row sees a tap rather than a swipe.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    /** Advances the clock frame by frame, so animators step as they would on screen. */
    static void later(Duration duration) {
        // For 1000 ms this makes 63 calls to idle(), one per 16 ms step from 0 to 992.
        for (long ms = 0; ms < duration.toMillis(); ms += 16) {
            idle();
        }
    }

    @Test
    public void aPostedNotificationShowsOnTheLockScreen() {
        LockActivity lock = lockOnScreenOff();
        // Of these three, only the plain notification gets a row; the ongoing and no-clear ones
        // are left out.
        post("com.example.mail", 1, "Ann", 0);
        post("com.example.music", 2, "Playing", Notification.FLAG_ONGOING_EVENT);
        post("com.example.sync", 3, "Syncing", Notification.FLAG_NO_CLEAR);
        assertEquals(1, items(lock).size());
        NotificationItemView row = row(lock, 0);
        assertEquals("com.example.mail", row.packageName);
        assertEquals("Ann", row.titleView.getText().toString());
        assertEquals("text of Ann", row.messageView.getText().toString());
        // The time text is only checked as non-empty, since the post time is fixed.
        assertFalse(row.timeView.getText().toString().isEmpty());
        assertNotNull(row.iconView.getDrawable());
    }

    @Test
    public void aNewRowFromTheSameAppReplacesItsRowAndTheOldestGoesPastEleven() {
        LockActivity lock = lockOnScreenOff();
        post("com.example.mail", 1, "Ann", 0);
        // A second post from the same package replaces that package's row rather than adding one.
        post("com.example.mail", 2, "Bob", 0);
        assertEquals(1, items(lock).size());
        assertEquals("Bob", row(lock, 0).titleView.getText().toString());
        for (int i = 0; i < 12; i++) {
            post("com.example.app" + i, 10 + i, "App " + i, 0);
        }
        // Twelve rows at most: the oldest row (the ad row, then Bob's) made room.
        assertEquals(12, rows(lock).getChildCount());
        assertFalse(hasAdRow(lock));
        // Index 0 holds the oldest row that remains, so after the trimming it is app0's row.
        assertEquals("com.example.app0", row(lock, 0).packageName);
    }

    @Test
    public void aNewLockListsTheActiveNotificationsThenTheAdRow() {
        // Notifications active before the lock opens are listed as it opens, followed by the ad
        // row; helper.isDisabled is true while that ad row is shown.
        shadowOf(monitor).addActiveNotification(posted("com.example.mail", 1, "Ann", 0));
        shadowOf(monitor).addActiveNotification(posted("com.example.music", 2, "Playing", Notification.FLAG_ONGOING_EVENT));
        LockActivity lock = lockOnScreenOff();
        assertEquals(1, items(lock).size());
        assertEquals("Ann", row(lock, 0).titleView.getText().toString());
        assertTrue(hasAdRow(lock));
        assertTrue(NotificationMonitor.helper.isDisabled);

        // While the ad row is up, a refresh lists again but adds no second ad row.
        NotificationMonitor.helper.processNotifications();
        idle();
        // Ann's row plus a single ad row.
        assertEquals(2, rows(lock).getChildCount());
    }

    @Test
    public void swipingARowPastHalfItsWidthCancelsTheNotificationAndAShortOneSpringsBack() {
        shadowOf(monitor).addActiveNotification(posted("com.example.mail", 1, "Ann", 0));
        LockActivity lock = lockOnScreenOff();
        NotificationItemView row = row(lock, 0);
        // The width is non-zero only because lockOnScreenOff ran the layout frames.
        int width = row.getWidth();
        assertTrue(width > 0);
        // A quarter of the width springs back to translation 0 and the row stays.
        swipe(row, width / 4f);
        assertEquals(0f, row.getTranslationX(), 0.01f);
        assertEquals(row, row(lock, 0));
        // A second finger aborts the swipe, and a third finds nothing left to abort.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_POINTER_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_POINTER_DOWN, 10, 10, 0));
        assertEquals(row, row(lock, 0));
        // Past half the width (0.6 here) the row goes, the notification is cancelled in the
        // monitor, and the ad row stays.
        swipe(row, width * 0.6f);
        assertEquals(0, items(lock).size());
        assertTrue(hasAdRow(lock));
        assertEquals(0, monitor.getActiveNotifications().length);
    }

    @Test
    public void aSecondTapWithinASecondOpensTheNotificationAndUnlocks() {
        LockActivity lock = lockOnScreenOff();
        post("com.example.mail", 1, "Ann", 0);
        tap(row(lock, 0));
        // The second tap comes a full second after the first, so it does not open anything; the
        // third tap follows right after it and does.
        later(Duration.ofMillis(1000));
        tap(row(lock, 0));
        assertFalse(layout(lock).dismissing);
        tap(row(lock, 0));
        // The started intent is the notification's content intent, recognised by its package.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.mail", opened.getPackage());
        assertTrue(layout(lock).dismissing);
    }

    @Test
    public void inPinModeATappedNotificationOpensAfterTheRightPin() {
        UnlockModeActivityTest.savePin(PIN_1234);
        LockActivity lock = lockOnScreenOff();
        post("com.example.mail", 1, "Ann", 0);
        // In PIN mode a double tap shows the keypad (lockMode 177) and starts nothing yet.
        tap(row(lock, 0));
        tap(row(lock, 0));
        assertEquals(177, LockActivity.lockMode);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tapKeys(lock, R.id.rl_num_1, R.id.rl_num_2, R.id.rl_num_3, R.id.rl_num_4);
        // After the right PIN and 500 ms, the notification's intent is started and lockMode is
        // 2566.
        later(Duration.ofMillis(500));
        assertEquals("com.example.mail", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getPackage());
        assertEquals(2566, LockActivity.lockMode);
    }

    @Test
    public void theAdRowComesEverySixthScreenOnAndAfterFifteenIdleMinutes() {
        LockActivity lock = lockOnScreenOff();
        NotificationItemView opening = adRow(lock);
        // The ad row the lock opened with stays through five screen-ons; the sixth replaces it.
        for (int i = 0; i < 5; i++) {
            broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        }
        assertEquals(opening, adRow(lock));
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        NotificationItemView first = adRow(lock);
        assertTrue(first != null && first != opening);
        // Only the new ad row is listed, and lock_counter is back at 0.
        assertEquals(1, rows(lock).getChildCount());
        assertEquals(0, ConfigPrefs.getInt("lock_counter"));

        // Starting from 898, one second of ticks is enough to reset ticksSinceAd to 0, and a fresh
        // ad row replaces the previous one.
        lock.ticksSinceAd = 898;
        later(Duration.ofSeconds(1));
        assertEquals(0, lock.ticksSinceAd);
        assertEquals(1, rows(lock).getChildCount());
        assertTrue(hasAdRow(lock) && adRow(lock) != first);
    }

    @Test
    public void tappingTheAdIconRemovesItAndReenablesRefreshes() {
        LockActivity lock = lockOnScreenOff();
        assertTrue(NotificationMonitor.helper.isDisabled);
        // Clicking the ad icon removes the row after its 400 ms animation and clears
        // helper.isDisabled.
        adRow(lock).iconView.performClick();
        later(Duration.ofMillis(400));
        assertFalse(hasAdRow(lock));
        assertFalse(NotificationMonitor.helper.isDisabled);
    }

    @Test
    public void anOpenedAdUnlocksInSwipeModeOrAfterTheRightPin() {
        // the ads library reports a tapped ad through the row's listener
        LockActivity lock = lockOnScreenOff();
        // In swipe mode an opened ad starts the dismissal within 300 ms.
        adRow(lock).adView.getAdListener().onAdOpened();
        later(Duration.ofMillis(300));
        assertTrue(layout(lock).dismissing);

        // The second case needs fresh statics and a new monitor, since the first lock left its
        // controller and helper behind.
        LockActivityTest.freshProcess();
        monitor = Robolectric.buildService(NotificationMonitor.class).create().get();
        UnlockModeActivityTest.savePin(PIN_1234);
        lock = lockOnScreenOff();
        adRow(lock).adView.getAdListener().onAdOpened();
        // In PIN mode an opened ad shows the keypad instead; after the right PIN the unlock
        // completes, and helper.isDisabled stays true.
        assertEquals(177, LockActivity.lockMode);
        tapKeys(lock, R.id.rl_num_1, R.id.rl_num_2, R.id.rl_num_3, R.id.rl_num_4);
        later(Duration.ofMillis(800));
        assertEquals(2566, LockActivity.lockMode);
        assertTrue(NotificationMonitor.helper.isDisabled);
    }
}
