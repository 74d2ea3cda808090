/*
 * Notification listener that turns each posted notification into plain fields: large icon, title,
 * text, post time as HH:mm, package, tag, id, key and content intent. It hands these fields to
 * LockLayout.poster when that is set. Missing title, text, package or time become empty strings,
 * while tag and icon pass through as they are.
 */
package studio.zalrotia.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.text.SimpleDateFormat;

import studio.zalrotia.clock.LockLayout;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class NotificationMonitor extends NotificationListenerService {

    /**
     * Public and static, and replaced with a new NotificationWatcher each time the service is
     * created.
     */
    public static NotificationWatcher helper;

    @Override
    public void onCreate(){
        super.onCreate();
        helper = new NotificationWatcher(this);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Bundle extras = sbn.getNotification().extras;
        Bitmap icon = extras.getParcelable(Notification.EXTRA_LARGE_ICON);
        String title = extras.getCharSequence(Notification.EXTRA_TITLE) == null ? "" : extras.getCharSequence(Notification.EXTRA_TITLE).toString();
        String pureContent = extras.getCharSequence(Notification.EXTRA_TEXT) == null ? "" : extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        // A post time of 0 yields an empty string instead of a formatted time.
        String time = sbn.getPostTime() == 0 ? "" : simpleDateFormat.format(sbn.getPostTime());
        String packageName = sbn.getPackageName() == null ? "" : sbn.getPackageName();
        String tag = sbn.getTag();
        PendingIntent content = sbn.getNotification().contentIntent;
        int id = sbn.getId();
        String key = "";
        // getKey exists from API 20 (KITKAT_WATCH); on older devices key stays empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) key = sbn.getKey();

        // ongoing and non-clearable notifications are not shown on the lock screen
        if (LockLayout.poster!=null&&!sbn.isOngoing()&&sbn.isClearable())
         LockLayout.poster.addNotification(getApplicationContext(), icon, title, pureContent, time, key,tag, packageName, id, content);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }
}
