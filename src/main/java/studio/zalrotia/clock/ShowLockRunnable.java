/*
 * Posted 300 ms after an ad opens in swipe mode, it passes status 2565 to the lock controller.
 */
package studio.zalrotia.clock;

import studio.zalrotia.slideuplock.LockActivity;

final class ShowLockRunnable implements Runnable {
    final AdDismissHandler owner;

    ShowLockRunnable(AdDismissHandler adDismissHandler) {
        this.owner = adDismissHandler;
    }

    @Override
    public final void run() {
        LockActivity.controller.handleStatus(2565);
    }
}
