package studio.zalrotia.slideuplock;

/**
 * Runs once a second and always reschedules itself. Once unlockState reaches 899 (about 15 minutes
 * from 0), it hides the notifications and calls onIdleTimeout on every tick after that.
 */
final class LockTickTask implements Runnable {
    final LockActivity lockActivity;

    LockTickTask(LockActivity lockActivity) {
        this.lockActivity = lockActivity;
    }
    @Override
    public final void run() {
        lockActivity.unlockState++;
        if(lockActivity.unlockState>=899){
            if(LockActivity.getLockLayout(lockActivity)!=null) {
                LockActivity.getLockLayout(lockActivity).notificationView.hide(lockActivity, lockActivity.screenWidth);
                LockActivity.onIdleTimeout(lockActivity);
            }
        }
        lockActivity.handler.postDelayed(this, 1000);
    }
}
