/*
 * Posted 300 ms after a verified PIN, it passes status 2566 to the lock controller.
 */
package studio.zalrotia.clock;

import studio.zalrotia.slideuplock.LockActivity;

final class HideLockRunnable implements Runnable {
    final AdDismissHandler owner;

    HideLockRunnable(AdDismissHandler adDismissHandler) {
        this.owner = adDismissHandler;
    }

    @Override
    public final void run() {
        LockActivity.controller.handleStatus(2566);
    }
}
