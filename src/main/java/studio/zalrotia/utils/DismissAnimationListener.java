/*
 * When the slide-out animation ends, starts a second animation that shrinks the view's height from
 * its current value to 1 over the same duration, using the height-update and collapse-end
 * listeners.
 */
package studio.zalrotia.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.ViewGroup;

final class DismissAnimationListener extends AnimatorListenerAdapter {

	final SwipeDismissTouchListener owner;

	DismissAnimationListener(SwipeDismissTouchListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		// These are captured before the collapse starts, so both listeners get the same layout
		// params and starting height.
		final ViewGroup.LayoutParams lp = owner.view.getLayoutParams();
		final int originalHeight = owner.view.getHeight();
		ValueAnimator animator =
				ValueAnimator.ofInt(originalHeight, 1).setDuration(owner.animDuration);
		animator.addListener(new CollapseEndListener(owner, lp, originalHeight));
		animator.addUpdateListener(new HeightUpdateListener(owner, lp));
		animator.start();
	}
}
