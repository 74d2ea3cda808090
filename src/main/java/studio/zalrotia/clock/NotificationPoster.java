/*
 * Lets other code add notification rows. addNotification wraps the fields in an AddItemTask and
 * posts it to the layout's notification view, so the row is built on that view's UI thread.
 */
package studio.zalrotia.clock;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public final class NotificationPoster {
    public NotificationPoster(LockLayout l) {
        layout = l;
    }

    public final LockLayout layout;

    public final void addNotification(Context context, Bitmap icon, String title, String text, String subText, String key, String extra, String packageName, int id, PendingIntent intent) {
        LockLayout.getNotificationView(layout).post(new AddItemTask(this, context, icon, title, text, subText, key, extra, packageName, id, intent));
    }
}
