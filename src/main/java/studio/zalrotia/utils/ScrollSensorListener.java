/*
 * Turns sensor readings into scroll state on the shared ScrollWallpaperController, which
 * ScrollTask then applies. In mode 10 the first value picks a speed, and in mode 11 the third
 * value sets an offset.
 */
package studio.zalrotia.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class ScrollSensorListener implements SensorEventListener {

	ScrollSensorListener(ScrollWallpaperController controller) {
		this.controller = controller;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		switch (controller.mode) {

			case 10:
				float xDirection = event.values[0];//左右方向的速率
				if (xDirection <= 1 && xDirection >= -1) {//偏移角度范围值
					controller.scrollSpeed = 0;
					controller.motionState = 0;
				} else {
					// The cast truncates toward zero, and outside the ±1 dead zone the result is
					// never 0. For example, 4.7 becomes 4 and gives speed -2, so positive readings
					// scroll toward negative x.
					int direction = (int) xDirection;
					if (direction > 0) {
						if (direction <= 3) {
							controller.scrollSpeed = -1;
						} else if (direction > 3 && direction <= 5) {
							controller.scrollSpeed = -2;
						} else if (direction > 5 && direction <= 7) {
							controller.scrollSpeed = -3;
						} else {
							controller.scrollSpeed = -3;
						}
					} else if (direction < 0) {
						if (direction >= -3) {
							controller.scrollSpeed = 1;
						} else if (direction < -3 && direction >= -5) {
							controller.scrollSpeed = 2;
						} else {
							controller.scrollSpeed = 3;
						}
					}
					controller.motionState = controller.scrollSpeed;
				}
				break;

			case 11:
				// ** 翻滚角
				float value = event.values[2];
				if (value > 0) {
					// The offset is proportional to the reading, so 30 with maxScroll 180 gives
					// 54. A reading of exactly 0 leaves the previous offset in place.
					controller.scrollOffset = Math.abs(value) * 0.01F * controller.maxScroll;
				} else if (value < 0) {
					controller.scrollOffset = -(Math.abs(value) * 0.01F * controller.maxScroll);
				}
				break;
		}
	}

	private final ScrollWallpaperController controller;

}
