/*
 * Binds one notification row to its PendingIntent. onFinish opens the notification. In swipe mode
 * it sends the intent, falls back to launching the package, and passes status 2565 on success. In
 * PIN mode it scrolls the lock layout up and registers itself as the panel's pendingItem, so
 * PinCheckRunnable opens it after the PIN matches. onViewSelected dismisses the notification
 * through the listener service and removes its row.
 */
package studio.zalrotia.clock;

import android.app.PendingIntent;
import android.os.Build;
import android.util.Log;
import android.view.View;

import studio.zalrotia.slideuplock.LockActivity;
import studio.zalrotia.slideuplock.LockStateController;
import studio.zalrotia.utils.ActionCallback;
import studio.zalrotia.utils.NotificationMonitor;
import studio.zalrotia.utils.NotificationWatcher;
import studio.zalrotia.utils.UnlockModes;
import studio.zalrotia.view.NotificationItemView;

public final class NotificationItemHandler implements ActionCallback {
    final NotificationView host;
    NotificationItemView item;
    PendingIntent pendingIntent;

    public NotificationItemHandler(NotificationView notificationView, NotificationItemView notificationItemView, PendingIntent pendingIntent) {
        this.host = notificationView;
        this.item = notificationItemView;
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void onFinish() {
        // If sending and launching both fail, control falls through to the PIN-mode check below
        // instead of returning.
        if (UnlockModes.isSwipeUnlockMode()) {
            if (NotificationView.sendIntent(this.pendingIntent)) {
                LockActivity.controller.handleStatus(2565);
                return;
            } else if (NotificationView.launchApp(this.host.context, this.item.packageName)) {
                LockActivity.controller.handleStatus(2565);
                return;
            }
        }
        if (UnlockModes.isPinUnlockMode()) {
            // Nothing happens while lockMode is already 177, so a second tap while the panel is up
            // neither re-scrolls nor replaces pendingItem.
            if (LockActivity.lockMode != 177) {
                LockStateController lockStateController = LockActivity.controller;
                LockActivity.lockMode = 177;
                if (!(LockActivity.getLockLayout(lockStateController.activity) == null || LockActivity.getLockLayout(lockStateController.activity).bottomPanel == null)) {
                    // Scroll the lock layout up to reveal the PIN panel
                    LockLayout lockLayout = LockActivity.getLockLayout(lockStateController.activity);
                    lockLayout.invalidate();
                    // The expression reduces to panel height plus bottom margin. A 600 px panel
                    // with a 40 px margin scrolls 640 px over 225 ms.
                    lockLayout.scrollTarget = lockLayout.contentHeight - (lockLayout.contentHeight - lockLayout.bottomPanel.panelLayout.getMeasuredHeight() - lockLayout.bottomMargin);
                    lockLayout.scroller.startScroll(0, 0, 0, lockLayout.scrollTarget, 225);
                    // Must be set before showPanel; hidePanel clears it again.
                    lockLayout.bottomPanel.pendingItem = this;
                    lockLayout.bottomPanel.showPanel();
                }
            }
        }
    }

    @Override
    public final void onViewSelected(View view) {
        // Without a helper nothing is dismissed and the row stays in the list.
        if (NotificationMonitor.helper != null) {
            NotificationWatcher notificationWatcher = NotificationMonitor.helper;
            String key = this.item.itemKey;
            String tag = this.item.tag;
            String packageName = this.item.packageName;
            int id = this.item.getId();
            Log.d("NotificationMonitor", "onItemRemove");
            // On API 21 and above the notification is first cancelled by key; the package, tag and
            // id call runs on every API level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationWatcher.monitor.cancelNotification(key);
            }
            notificationWatcher.monitor.cancelNotification(packageName, tag, id);
            // Removes the row at once, without waiting for the service to report the removal.
            this.host.list.removeView(view);
        }
    }
}
