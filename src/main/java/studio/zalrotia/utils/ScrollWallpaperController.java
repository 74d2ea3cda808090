/*
 * Scrolls an ImageView wider than the screen as the device tilts. start(type) registers a
 * ScrollSensorListener on the accelerometer for 10 or the orientation sensor for 11, and starts
 * one timer that runs ScrollTask every 10 ms. The listener writes the package fields below and the
 * task reads them to scroll the view. stop unregisters the listener, cancels the timer, and
 * scrolls the view back to 0.
 */
package studio.zalrotia.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.Log;
import android.widget.ImageView;

import java.util.Timer;

import studio.zalrotia.slideuplock.MainApplication;

/**
 * 控制壁纸随传感器滚动
 */
public final class ScrollWallpaperController {

	/**
	 * 内容宽度
	 */
	int wallpaperWidth;

	/**
	 * 屏幕宽度
	 */
	int screenWidth;

	private SensorManager sensorManager = null;
	private Timer timer = null;
	private ScrollSensorListener sensorListener;
	/**
	 * Counts consecutive timer ticks without motion in mode 10; direction holds the ±1 speed
	 * applied once that count runs long.
	 */
	int idleCount;
	int mode;
	int direction = 1;
	int scrollSpeed;
	float scrollOffset;
	float maxScroll;
	long motionState;
	ImageView imageView;

	public ScrollWallpaperController(int wallpaperWidth, int screenWidth, ImageView imageView) {
		this.imageView = imageView;
		this.wallpaperWidth = wallpaperWidth;
		this.screenWidth = screenWidth;
		Log.d("ScrollWallpaperUtils", "wallpaper_width=" + this.wallpaperWidth);
		// Half of the excess width, so 1440 on a 1080 screen gives 180. A wallpaper narrower than
		// the screen makes it negative.
		maxScroll = (this.wallpaperWidth - this.screenWidth) >> 1;
	}

	public final void stop() {
		// ** 注销监听器
		if (sensorListener != null) {
			sensorManager.unregisterListener(sensorListener);
			sensorListener = null;
		}
		// ** 停止定时器
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		scrollSpeed = 0;
		scrollOffset = 0;
		// Unlike ScrollTask, this scrolls the view directly, so stop has to run on the thread that
		// owns the view.
		if (imageView != null) imageView.scrollTo((int)scrollOffset, 0);
	}

	public final void start(int type) {
		// The mode is stored before the switch. An unknown type therefore returns without touching
		// the sensors, but it still changes the mode that a running task sees.
		mode = type;
		switch (mode) {
			case 10:
				// ** 注册监听器
				if (sensorListener == null) sensorListener = new ScrollSensorListener(this);
				sensorManager = (SensorManager)MainApplication.getInstance().getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
				sensorManager.registerListener(sensorListener, sensorManager
						.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
						SensorManager.SENSOR_DELAY_GAME);
				break;
			case 11:
				if (sensorListener == null) sensorListener = new ScrollSensorListener(this);
				sensorManager = (SensorManager)MainApplication.getInstance().getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
				sensorManager.registerListener(sensorListener, sensorManager
						.getDefaultSensor(Sensor.TYPE_ORIENTATION),
						SensorManager.SENSOR_DELAY_GAME);
				break;
			default:
				return;
		}
		Log.d("ScrollWallpaperUtils", "type=" + type);
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new ScrollTask(this), 0, 10); // 每10毫秒执行一次
		}
	}
}
