/*
 * A timer task that the controller runs every 10 ms. It moves the view using the speed, offset and
 * direction the sensor listener leaves in the controller.
 */
package studio.zalrotia.utils;

import java.util.TimerTask;

final class ScrollTask extends TimerTask {

	ScrollTask(ScrollWallpaperController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		// While the view is still at 0 and there is an offset, it steps one pixel every 10 ms
		// within a single run, which holds the timer thread until it finishes.
		if (controller.imageView.getScrollX() == 0 && Math.abs(controller.scrollOffset) > 1) {
			if (controller.scrollOffset > 0) {
				for (int i = 0; i < controller.scrollOffset; i++) {
					try {
						Thread.sleep(10);
						scrollTo(i);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else if (controller.scrollOffset < 0) {
				for (int i = 0; i > controller.scrollOffset; i--) {
					try {
						Thread.sleep(10);
						scrollTo(i);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			switch (controller.mode) {
				case 10:
					if (controller.motionState == 0) {
						// After more than 500 idle ticks, about five seconds, the speed takes the
						// stored direction. Subtracting 5 keeps the count near 500, so the
						// direction is reapplied every fifth tick.
						controller.idleCount++;
						if (controller.idleCount > 500) {//调整scrollSpeed值
							controller.scrollSpeed = controller.direction;
							controller.idleCount = controller.idleCount - 5;
						}
					} else {
						controller.idleCount = 0;
					}
					float toScrollX = controller.imageView.getScrollX() + controller.scrollSpeed;
					if (controller.scrollSpeed < 0) {
						// Both bounds are half the excess width; 1440 on a 1080 screen gives ±180.
						// If the right bound is reached while idle, the direction flips to -1.
						if (toScrollX > (-(controller.wallpaperWidth - controller.screenWidth) >> 1)) { //偏移范围值
							scrollTo((int) toScrollX);
						}
					} else if (controller.scrollSpeed > 0) {
						if (toScrollX < ((controller.wallpaperWidth - controller.screenWidth) >> 1)) {
							scrollTo((int) toScrollX);
							controller.direction = 1;
						} else {
							if (controller.motionState == 0) {
								controller.direction = -1;
							}
						}
					}
					break;
				case 11:
					scrollTo((int) controller.scrollOffset);
					break;
			}
		}
	}

	/**
	 * The view is the main thread's, so the scroll is posted there rather than made on the timer's
	 * thread.
	 */
	private void scrollTo(final int x) {
		controller.imageView.post(() -> controller.imageView.scrollTo(x, 0));
	}

	private final ScrollWallpaperController controller;

}
