/*
 * Lets a view be dragged sideways, fading as it moves. On release it either slides off the side,
 * after which DismissAnimationListener collapses its height, or springs back. A release within 10
 * pixels of the press counts as a tap: the first tap enlarges the view to 105%, and a later tap
 * calls onFinish. Move and release handling runs only while a velocity tracker exists, from a
 * press until its release or cancel.
 */
package studio.zalrotia.utils;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;


/**
 * 滑动控制
 */
public final class SwipeDismissTouchListener implements View.OnTouchListener {

	public SwipeDismissTouchListener(View view, ActionCallback callback) {
		// ** 读取系统触摸配置
		ViewConfiguration configuration = ViewConfiguration.get(view.getContext());
		slop = configuration.getScaledTouchSlop();
		// The multiplier of 16 means only fast flings dismiss, and slower releases depend on
		// distance.
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 16;
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		animDuration = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
		// ** 保存控件
		this.view = view;
		// ** 保存token
		token = null;
		this.callback = callback;
	}

	/**
	 * 视图宽度
	 */
	private int viewWidth = 1;

	private Object token;
	ActionCallback callback; 

	/**
	 * 视图和保存滑动前位置
	 */
	private float downX;
	View view;

	/**
	 * 滑动速度
	 */
	private VelocityTracker velocityTracker;
	long animDuration;

	/**
	 * 新的位置信息
	 */
	private float offsetX;
	private boolean swiping;
	private int slop;
	private int minFlingVelocity;
	private int maxFlingVelocity;

	boolean animating;
	Handler handler;

	@Override
	public final boolean onTouch(View v, MotionEvent event) {

		// Shifts the event by the drag applied so far; offsetX returns to 0 when a gesture ends or
		// is aborted.
		event.offsetLocation(offsetX, 0);

		// ** 获取视图宽度
		if (viewWidth < 2) viewWidth = view.getWidth();

		// ** 是否消费事件
		boolean consumed = false;

		switch (event.getActionMasked()) {

			case MotionEvent.ACTION_DOWN:
				// ** 记录位置信息
				downX = event.getRawX();
				// ** 获取速率追踪器
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(event);
				break;

			case MotionEvent.ACTION_UP:
				if (velocityTracker != null) {
					float deltaX = event.getRawX() - downX;
					velocityTracker.addMovement(event);
					velocityTracker.computeCurrentVelocity(1000);
					float velocityX = velocityTracker.getXVelocity();
					float absVelocityX = Math.abs(velocityX);
					float absVelocityY = Math.abs(velocityTracker.getYVelocity());
					boolean dismiss = false;
					boolean dismissRight = false;
					// A drag past half the width dismisses, so -600 on a 1000-wide view dismisses
					// left. Otherwise a mostly horizontal fling within the velocity limits
					// dismisses only if it matches the drag, so -3000 px/s after a +50 drag
					// springs back.
					if (Math.abs(deltaX) > viewWidth / 2) {
						dismiss = true;
						dismissRight = deltaX > 0;
					} else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity && absVelocityY < absVelocityX) {
						dismiss = (velocityX < 0) == (deltaX < 0);
						dismissRight = velocityTracker.getXVelocity() > 0;
					}
					if (dismiss) {
						view.animate()
								.translationX(dismissRight ? viewWidth : -viewWidth)
								.alpha(0.0F)
								.setDuration(animDuration)
								.setListener(new DismissAnimationListener(this));
					} else {
						view.animate()
								.translationX(0)
								.alpha(1.0F)
								.setDuration(animDuration)
								.setListener(null);
					}
					velocityTracker.recycle();
					velocityTracker = null;
					offsetX = 0;
					downX = 0;
					swiping = false;

					if (Math.abs(deltaX) < 10.0F) {
						// This check comes before the flag is set, so the first tap only expands
						// and a later tap finishes.
						if (animating) {
							callback.onFinish();
						}
						if (!animating) { //展开
							animating = true;
							AnimationSet setAnimation = new AnimationSet(true);
							Interpolator interpolator = new DecelerateInterpolator();
							Animation scaleAnimation = new ScaleAnimation(1, 1.05f, 1, 1.05f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
							scaleAnimation.setInterpolator(interpolator);
							scaleAnimation.setStartOffset(0);
							scaleAnimation.setDuration(200);
							scaleAnimation.setFillAfter(true);

							setAnimation.addAnimation(scaleAnimation);
							setAnimation.setStartOffset(0);
							setAnimation.setFillAfter(true);
							v.startAnimation(setAnimation);
						}
						// The delayed ExpandRunnable is posted only while handler is null. new
						// Handler() binds to the calling thread's looper.
						if (handler == null) {
							handler = new Handler();
							handler.postDelayed(new ExpandRunnable(this, v), 1000);
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (velocityTracker == null) break;
				velocityTracker.addMovement(event);
				float deltaX = event.getRawX() - downX;
				// Once the slop is passed, swiping stays true until the gesture ends, so dragging
				// continues even if the finger comes back near its start.
				if (Math.abs(deltaX) > slop) {
					swiping = true;
					view.getParent().requestDisallowInterceptTouchEvent(true);

					// Cancel the view's own touch handling
					MotionEvent cancelEvent = MotionEvent.obtain(event);
					// Sending a cancel makes the view drop its pressed state, so the drag does not
					// also end as a click.
					cancelEvent
							.setAction(MotionEvent.ACTION_CANCEL | event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
					view.onTouchEvent(cancelEvent);
					cancelEvent.recycle();
				}

				if (swiping) {
					offsetX = deltaX;
					view.setTranslationX(deltaX);
					// Alpha drops linearly and reaches 0 at half the width, the same distance that
					// triggers dismissal; 250 on a 1000-wide view gives 0.5.
					view.setAlpha(Math.max(0.0F, Math.min(1.0F,
							1.0F - 2 * Math.abs(deltaX) / viewWidth)));
					consumed = true;
				}
				break;
			// A second finger or a cancel from the parent aborts the swipe and springs the view
			// back; a further finger finds it aborted already.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_POINTER_DOWN:
				if (velocityTracker == null) break;
				view.animate().translationX(0).alpha(1.0F).setDuration(animDuration).setListener(null);
				velocityTracker.recycle();
				velocityTracker = null;
				offsetX = 0;
				downX = 0;
				swiping = false;
				break;
		}
		return consumed;
	}
}
