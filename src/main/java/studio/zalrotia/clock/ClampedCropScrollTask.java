/*
 * Started by startAutoScroll in mode 10 when the strip can be centred on the visible window. It
 * cuts a full-height strip of cropWidth from the original at offsetX, using 0 when offsetX is
 * negative. It keeps the strip and its width, then after 200 ms posts 26.
 */
package studio.zalrotia.clock;

import android.graphics.Bitmap;
import android.os.Message;

final class ClampedCropScrollTask implements Runnable {
	final WallpaperPanelView panel;

	ClampedCropScrollTask(WallpaperPanelView theWallpaperPanelView) {
		this.panel = theWallpaperPanelView;
	}

	@Override
	public final void run() {
		this.panel.currentBitmap = Bitmap.createBitmap(this.panel
			.originalBitmap, this.panel.offsetX < 0 ? 0
			: this.panel.offsetX, 0, this.panel.cropWidth,
			this.panel.containerHeight);
		this.panel.containerWidth = this.panel.currentBitmap
			.getWidth();
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Message msg = new Message();
		msg.what = 26;
		this.panel.handler.sendMessage(msg);
	}
}
