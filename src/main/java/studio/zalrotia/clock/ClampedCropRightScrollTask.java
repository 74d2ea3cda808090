/*
 * Worker-thread crop for auto-center mode 11 when the strip fits. It cuts a cropWidth by
 * containerHeight strip from the original bitmap at offsetX, using 0 when offsetX is negative. It
 * stores the strip and its width, waits 200 ms, then posts 26 so the handler shows it.
 */
package studio.zalrotia.clock;

import android.graphics.Bitmap;
import android.os.Message;

final class ClampedCropRightScrollTask implements Runnable {
	final WallpaperPanelView panel;

	ClampedCropRightScrollTask(WallpaperPanelView theWallpaperPanelView) {
		this.panel = theWallpaperPanelView;
	}

	@Override
	public final void run() {
		this.panel.currentBitmap = Bitmap.createBitmap(this.panel
			.originalBitmap, this.panel.offsetX < 0 ? 0
			: this.panel.offsetX, 0, this.panel.cropWidth,
			this.panel.containerHeight);
		// containerWidth now holds the strip's width, which the offset math in startAutoScroll
		// reads on the next toggle.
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
