/*
 * Builds one notification row from the given fields and appends it to the lock screen's
 * notification list. It runs wherever it is posted, and NotificationPoster posts it through the
 * notification view's queue. Older rows from the same package go first, then the list is trimmed
 * and the icon, title, message and time are filled, with fallbacks for missing values. A
 * swipe-dismiss listener backed by NotificationItemHandler is attached and the list scrolls to the
 * bottom. Every child of the list is cast to NotificationItemView, so only such views may be added
 * to it.
 */
package studio.zalrotia.clock;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;

import studio.zalrotia.slideuplock.R;
import studio.zalrotia.utils.SwipeDismissTouchListener;
import studio.zalrotia.view.NotificationItemView;

final class AddItemTask implements Runnable {
    AddItemTask(NotificationPoster p, Context c, Bitmap icon, String title, String text, String subText, String key, String extra, String packageName, int id, PendingIntent intent) {
        poster = p;
        context = c;
        this.icon = icon;
        this.title = title;
        this.text = text;
        this.subText = subText;
        this.key = key;
        this.extra = extra;
        this.packageName = packageName;
        notificationId = id;
        contentIntent = intent;
    }

    final Context context;
    final NotificationPoster poster;
    final Bitmap icon;
    final String title;
    final String text;
    final String subText;
    final String key;
    final String extra;
    final String packageName;
    final PendingIntent contentIntent;
    final int notificationId;

    @Override
    public final void run() {
        PackageManager info;
        // The view is read from the poster's layout on each run, so the row lands in whichever
        // LockLayout owns that poster.
        NotificationView nView = LockLayout.getNotificationView(poster.layout);
        // drop the previous item of the same package
        for (int j = 0; j < nView.list.getChildCount(); j++) {
            if (packageName.equals(((NotificationItemView) nView.list.getChildAt(j)).packageName)) {
                nView.list.removeViewAt(j);
            }
        }
        // With more than eleven children, the oldest row at index 0 is removed before the new one
        // is appended at the end; twelve rows become eleven, then twelve again.
        if (nView.list.getChildCount() > 11) {
            nView.list.removeViewAt(0);
        }
        final NotificationItemView itemView = new NotificationItemView(context);
        info = context.getPackageManager();
        // A bitmap from the caller wins, and the app icon is looked up only when none was given.
        if (icon == null) {
            try {
                // An unknown package falls back to the generic info icon.
                Drawable icon = info.getApplicationIcon(info.getApplicationInfo(packageName, PackageManager.GET_META_DATA));
                if (icon == null) {
                    Bitmap m_icon = BitmapFactory.decodeResource(itemView.getResources(), R.mipmap.ic_info_grey600_36dp);
                    itemView.iconView.setImageBitmap(m_icon);
                } else {
                    itemView.iconView.setImageDrawable(icon);
                }
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Bitmap bitmap = BitmapFactory.decodeResource(itemView.getResources(), R.mipmap.ic_info_grey600_36dp);
                itemView.iconView.setImageBitmap(bitmap);
            }
        } else {
            itemView.iconView.setImageBitmap(icon);
        }
        info = context.getPackageManager();
        // title, text and subText must be non-null, since equals is called on them. An empty title
        // is replaced by the app label, or by an empty string when the package is not installed.
        if (!title.equals("")) {
            itemView.titleView.setText(title);
        } else {
            String name = "";
            try {
                name = String.valueOf(info.getApplicationLabel(info.getApplicationInfo(packageName, PackageManager.GET_META_DATA)));
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            itemView.titleView.setText(name);
        }
        if (!text.equals("")) {
            itemView.messageView.setText(text);
        } else {
            // An empty message or time hides its view with GONE, so it takes no space in the row.
            itemView.messageView.setVisibility(View.GONE);
        }
        if (!subText.equals("")) {
            itemView.timeView.setText(subText);
        } else {
            itemView.timeView.setVisibility(View.GONE);
        }
        // These fields let later code find the row: the loop above matches packageName, and the ad
        // code in NotificationView matches tag.
        itemView.itemKey = key;
        itemView.packageName = packageName;
        itemView.tag = extra;
        itemView.setId(notificationId);
        // The handler gets the list, this row and the content intent, and receives the swipe
        // events for this row.
        NotificationItemHandler dh = new NotificationItemHandler(nView, itemView, contentIntent);
        SwipeDismissTouchListener listener = new SwipeDismissTouchListener(itemView, dh);
        itemView.setOnTouchListener(listener);
        nView.list.addView(itemView);
        // Rows are drawn at 90% scale, the same as the ad row in NotificationView.addAdItem.
        itemView.setScaleX(0.90f);
        itemView.setScaleY(0.90f);
        nView.scrollToBottom();
    }
}
