/*
 * Copies the monitor's active notifications into the lock screen's NotificationPoster and then
 * schedules a refresh of the notification view. Only clearable, non-ongoing notifications are
 * copied, and only while LockLayout.poster exists. isDisabled skips the refresh but not the
 * copying.
 */
package studio.zalrotia.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import java.text.SimpleDateFormat;

import studio.zalrotia.clock.LockLayout;
import studio.zalrotia.clock.NotificationPoster;
import studio.zalrotia.clock.RefreshTask;

public final class NotificationWatcher {
    public final NotificationMonitor monitor;
    public boolean isDisabled;

    public NotificationWatcher(NotificationMonitor monitor) {
        this.monitor = monitor;
    }

    public final void processNotifications() {
        StatusBarNotification[] activeNotifications = null;

        try {
            // A failure to read notifications is logged and treated like having none, so the
            // refresh below still runs.
            activeNotifications = monitor.getActiveNotifications();
        } catch (Exception e) {
            Log.e("NotificationMonitor", "getActiveNotificationsFailed");
        }

        if (activeNotifications != null) {
            for (int i = 0; i < activeNotifications.length; i++) {
                // Ongoing and non-clearable notifications are left off the lock screen.
                if (activeNotifications[i].isClearable() && !activeNotifications[i].isOngoing()
                        && LockLayout.poster != null) {
                    Bundle extras = activeNotifications[i].getNotification().extras;

                    Bitmap largeIcon = extras.getParcelable(Notification.EXTRA_LARGE_ICON);
                    // A missing title or text becomes an empty string rather than "null".
                    String title = extras.getCharSequence(Notification.EXTRA_TITLE) == null ? "" : String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE));
                    String text = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT) == null ? "" : extras.getCharSequence(Notification.EXTRA_TEXT));
                    // The post time is shown as HH:mm in the default time zone.
                    String postTime = new SimpleDateFormat("HH:mm").format(activeNotifications[i].getPostTime() == 0 ? "" : activeNotifications[i].getPostTime());
                    String packageName = activeNotifications[i].getPackageName() == null ? "" : activeNotifications[i].getPackageName();
                    String tag = activeNotifications[i].getTag();
                    PendingIntent pIntent = activeNotifications[i].getNotification().contentIntent;
                    int id = activeNotifications[i].getId();
                    String key = "";
                    // getKey exists only from API 20 (KITKAT_WATCH), so older devices pass an
                    // empty key.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                        key = activeNotifications[i].getKey();
                    }
                    LockLayout.poster.addNotification(monitor.getApplicationContext(), largeIcon, title, text, postTime, key, tag,
                            packageName, id, pIntent);
                }
            }
        }

        // The refresh reads LockLayout.poster directly, so poster must be set whenever isDisabled
        // is false; View.post runs the RefreshTask on the view's UI thread.
        if (!isDisabled) {
            NotificationPoster poster = LockLayout.poster;
            LockLayout.getNotificationView(poster.layout).post(new RefreshTask(poster));
        }
    }
}
