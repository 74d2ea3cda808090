/*
 * Started by startAutoScroll in mode 11 when the strip is pinned to the right edge. It cuts that
 * rightmost full-height strip from the original, keeps it and its width, and posts 26 after 200
 * ms.
 */
package studio.zalrotia.clock;

import android.graphics.Bitmap;
import android.os.Message;

final class CropRightScrollTask implements Runnable {
	final WallpaperPanelView panel;

	CropRightScrollTask(WallpaperPanelView theWallpaperPanelView) {
		this.panel = theWallpaperPanelView;
	}

	@Override
	public final void run() {
		// Here offsetX is containerWidth minus cropWidth, which is positive because the caller
		// only gets here when containerWidth exceeds cropWidth, so no clamp is applied.
		panel.currentBitmap = Bitmap.createBitmap(panel.originalBitmap,
			panel.offsetX, 0, panel.cropWidth,
			panel.containerHeight);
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
