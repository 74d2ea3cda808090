/*
 * Runs when an item's slide-out animation ends. It removes that item from the owner's list, clears
 * the notification helper's isDisabled flag that addAdItem sets, and destroys the owner's ad view.
 */
package studio.zalrotia.clock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import studio.zalrotia.utils.NotificationMonitor;
import studio.zalrotia.view.NotificationItemView;

public final class AnimationEndListener extends AnimatorListenerAdapter {
    public AnimationEndListener(NotificationView nl, NotificationItemView nv) {
        owner = nl;
        item = nv;
    }

    private NotificationItemView item;
    final NotificationView owner;

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        owner.list.removeView(item);
        NotificationMonitor.helper.isDisabled = false;
        owner.destroyAd();
    }
}
