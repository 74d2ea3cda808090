package studio.zalrotia.utils;

import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;

/**
 * Ends the owner's tap cycle, so the next tap starts a new one, then scales the view from 1.05 back to 1.0 about its centre over 200 ms.
 * The final frame is kept.
 */
final class ExpandRunnable implements Runnable {
    final SwipeDismissTouchListener owner;
    final View view;
    ExpandRunnable(SwipeDismissTouchListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }
    @Override
    public final void run() {
        owner.animating = false;
        owner.handler = null;
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(AnimationUtils.scaleAnimation(1.05f, 1.0f, 1.05f, 1.0f, 0, 200, new DecelerateInterpolator()));
        animationSet.setStartOffset(0);
        animationSet.setFillAfter(true);
        view.startAnimation(animationSet);
    }
}
