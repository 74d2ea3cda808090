/*
 * Handles an ad opening over the lock screen according to the unlock mode. In swipe mode it posts
 * a ShowLockRunnable 300 ms later. In PIN mode it scrolls the lock layout up, registers itself as
 * the panel's unlockHandler and shows the PIN panel. PinCheckRunnable then calls onPinVerified,
 * which posts a HideLockRunnable.
 */
package studio.zalrotia.clock;

import android.os.Handler;

import com.google.android.gms.ads.AdListener;

import studio.zalrotia.slideuplock.LockActivity;
import studio.zalrotia.slideuplock.LockStateController;
import studio.zalrotia.utils.NotificationMonitor;
import studio.zalrotia.utils.UnlockModes;

public final class AdDismissHandler extends AdListener {
    final NotificationView owner;

    public AdDismissHandler(NotificationView view) {
        this.owner = view;
    }

    @Override
    public final void onAdOpened() {
        if (UnlockModes.isSwipeUnlockMode()) {
            new Handler().postDelayed(new ShowLockRunnable(this), 300);
            NotificationMonitor.helper.isDisabled = true;
            super.onAdOpened();
        } else if (UnlockModes.isPinUnlockMode()) {
            // Nothing happens while lockMode is already 177, so opening again while the panel is
            // up neither re-scrolls nor re-registers.
            if (LockActivity.lockMode != 177) {
                LockStateController lockStateController = LockActivity.controller;
                LockActivity.lockMode = 177;
                if (!(LockActivity.getLockLayout(lockStateController.activity) == null || LockActivity.getLockLayout(lockStateController.activity).bottomPanel == null)) {
                    // Scroll the lock layout up to reveal the PIN panel
                    LockLayout lockLayout = LockActivity.getLockLayout(lockStateController.activity);
                    lockLayout.invalidate();
                    lockLayout.scrollTarget = lockLayout.contentHeight - (lockLayout.contentHeight - lockLayout.bottomPanel.panelLayout.getMeasuredHeight() - lockLayout.bottomMargin);
                    lockLayout.scroller.startScroll(0, 0, 0, lockLayout.scrollTarget, 225);
                    lockLayout.bottomPanel.unlockHandler = this;
                    lockLayout.bottomPanel.showPanel();
                }
            }
        }
    }

    /**
     * Reached from PinCheckRunnable only when no notification item is pending; it sets the same
     * disabled flag as the swipe path before calling AdListener's onAdOpened.
     */
    public final void onPinVerified() {
        new Handler().postDelayed(new HideLockRunnable(this), 300);
        NotificationMonitor.helper.isDisabled = true;
        super.onAdOpened();
    }
}
