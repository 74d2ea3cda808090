/*
 * Mode 10 counterpart of the right-edge crop. It cuts the rightmost cropWidth-wide, full-height
 * strip of the original at offsetX, stores it and its width, and posts 26 after a 200 ms pause on
 * this thread.
 */
package studio.zalrotia.clock;

import android.graphics.Bitmap;
import android.os.Message;

final class CropScrollTask implements Runnable {
	final WallpaperPanelView panel;

	CropScrollTask(WallpaperPanelView theWallpaperPanelView) {
		this.panel = theWallpaperPanelView;
	}

	@Override
	public final void run() {
		panel.currentBitmap = Bitmap.createBitmap(panel.originalBitmap,
			panel.offsetX, 0, panel.cropWidth, panel.containerHeight);
		panel.containerWidth = panel.currentBitmap.getWidth();
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Message msg = new Message();
		msg.what = 26;
		panel.handler.sendMessage(msg);
	}
}
