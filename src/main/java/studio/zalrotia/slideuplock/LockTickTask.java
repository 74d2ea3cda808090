package studio.zalrotia.slideuplock;

/**
 * Runs once a second and always reschedules itself. Once ticksSinceAd reaches 899 (about 15
 * minutes from 0), it refreshes the ad row and resets ticksSinceAd, so the next refresh comes 15
 * minutes later.
 */
final class LockTickTask implements Runnable {
    final LockActivity lockActivity;

    LockTickTask(LockActivity lockActivity) {
        this.lockActivity = lockActivity;
    }
    @Override
    public final void run() {
        lockActivity.ticksSinceAd++;
        if(lockActivity.ticksSinceAd>=899){
            if(LockActivity.getLockLayout(lockActivity)!=null) {
                LockActivity.getLockLayout(lockActivity).notificationView.addAdItem(lockActivity, lockActivity.screenWidth);
                LockActivity.resetTicksSinceAd(lockActivity);
            }
        }
        lockActivity.handler.postDelayed(this, 1000);
    }
}
