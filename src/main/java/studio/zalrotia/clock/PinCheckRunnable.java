/*
 * Runs 500 ms after the entered PIN matches and passes statuses 2564 and 2566 to the controller.
 * If a notification is pending, it opens it, trying the intent first and launching the app as a
 * fallback, and passes 2566 again after either succeeds. Otherwise it hands over to the ad
 * handler's onPinVerified.
 */
package studio.zalrotia.clock;

import studio.zalrotia.slideuplock.LockActivity;

final class PinCheckRunnable implements Runnable {
    final LockPanelLayout panel;

    PinCheckRunnable(LockPanelLayout lockPanelLayout) {
        this.panel = lockPanelLayout;
    }

    @Override
    public final void run() {
        LockActivity.controller.handleStatus(2564);
        LockActivity.controller.handleStatus(2566);
        if (this.panel.pendingItem != null) {
            NotificationItemHandler notificationItemHandler = this.panel.pendingItem;
            if (NotificationView.sendIntent(notificationItemHandler.pendingIntent)) {
                LockActivity.controller.handleStatus(2566);
            } else if (NotificationView.launchApp(notificationItemHandler.host.context, notificationItemHandler.item.packageName)) {
                LockActivity.controller.handleStatus(2566);
            }
        } else if (this.panel.unlockHandler != null) {
            this.panel.unlockHandler.onPinVerified();
        }
    }
}
