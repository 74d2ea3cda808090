/*
 * Per-frame listener that copies the animator's current value into params.height and re-applies
 * params, so the owner's view height follows the animation. The animator must yield Integer
 * values, as ValueAnimator.ofInt does; any other type fails the cast.
 */
package studio.zalrotia.utils;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

final class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SwipeDismissTouchListener owner;
    final ViewGroup.LayoutParams params;
    HeightUpdateListener(SwipeDismissTouchListener owner,ViewGroup.LayoutParams params) {
        this.owner = owner;
        this.params = params;
    }
    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.params.height = (Integer) valueAnimator.getAnimatedValue();
        this.owner.view.setLayoutParams(this.params);
    }
}
