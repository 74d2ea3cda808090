/*
 * Worker step for leaving the crop modes. It puts the original bitmap back as currentBitmap and
 * resets containerWidth to its width. It then waits 200 ms and posts 10, which shows the original
 * and stops the scroll controller.
 */
package studio.zalrotia.clock;

import android.os.Message;

final class ResetBitmapTask implements Runnable {
	final WallpaperPanelView panel;

	ResetBitmapTask(final WallpaperPanelView theWallpaperPanelView) {
		this.panel = theWallpaperPanelView;
	}

	@Override
	public final void run() {
		panel.currentBitmap = panel.originalBitmap;
		panel.containerWidth = panel.currentBitmap.getWidth();
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		final Message msg = new Message();
		msg.what = 10;
		panel.handler.sendMessage(msg);
	}
}
