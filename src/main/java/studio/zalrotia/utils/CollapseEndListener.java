/*
 * Animator listener for a SwipeDismissTouchListener. When the animation ends, it passes the
 * owner's view to the owner's callback. It then resets the view's alpha to 1 and its translation
 * to 0, and sets its layout height to targetHeight.
 */
package studio.zalrotia.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

final class CollapseEndListener extends AnimatorListenerAdapter {
    final SwipeDismissTouchListener owner;
    final ViewGroup.LayoutParams params;
    final int targetHeight;
    CollapseEndListener(SwipeDismissTouchListener owner,ViewGroup.LayoutParams params, int targetHeight) {
        this.owner = owner;this.params = params;this.targetHeight = targetHeight;
    }
    @Override
    public final void onAnimationEnd(Animator animation) {
        owner.callback.onViewSelected(owner.view);
        owner.view.setAlpha(1f);
        owner.view.setTranslationX(0);
        params.height = targetHeight;
        owner.view.setLayoutParams(params);
    }
}
