/*
 * Removes the lock layout from the window manager at once, and does nothing when the manager or
 * the layout is null. From KitKat on, isAttachedToWindow exists, so removal only happens for an
 * attached view. On older releases, where that check is unavailable, it tries the removal and logs
 * a warning if it throws.
 */
package studio.zalrotia.slideuplock;

import android.util.Log;

final class LockViewRemover implements Runnable {
    final LockActivity lockActivity;

    LockViewRemover(LockActivity lockActivity) {
        this.lockActivity = lockActivity;
    }

    @Override
    public final void run() {
        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT) {
            if(lockActivity.windowManager!=null&&LockActivity.getLockLayout(lockActivity)!=null&&LockActivity.getLockLayout(lockActivity).isAttachedToWindow())
                lockActivity.windowManager.removeViewImmediate(LockActivity.getLockLayout(lockActivity));
        }else {
            try {
                if(lockActivity.windowManager!=null&&LockActivity.getLockLayout(lockActivity)!=null)
                    lockActivity.windowManager.removeViewImmediate(LockActivity.getLockLayout(lockActivity));
            }catch (Exception e) {
                Log.w("LockActivity", "View not attached to window manager");
            }
        }
    }
}
