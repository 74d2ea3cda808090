/*
 * Saves the visible vertical window as the wallpaper. It turns the centred offsetY into a top
 * edge, cuts a panel-sized region of currentBitmap there and saves it.
 */
package studio.zalrotia.clock;

import android.graphics.Bitmap;

import studio.zalrotia.utils.FileUtils;

final class SetVerticalCropWallpaperTask implements Runnable {
	final WallpaperPanelView panel;

	SetVerticalCropWallpaperTask(final WallpaperPanelView theWPV) {
		panel = theWPV;
	}

	@Override
	public final void run() {
		// For example, containerHeight 2400, panelHeight 1920 and offsetY 0 give a top edge of
		// 240; a negative edge is cut from 0.
		panel.offsetY += (panel.containerHeight - panel.panelHeight) >> 1;
		Bitmap saveWallpaperBitmap = Bitmap.createBitmap(panel.currentBitmap, 0, panel.offsetY < 0 ? 0
				: panel.offsetY, panel.panelWidth,
				panel.panelHeight);
		FileUtils.saveWallpaper(panel.context, saveWallpaperBitmap);
	}
}
