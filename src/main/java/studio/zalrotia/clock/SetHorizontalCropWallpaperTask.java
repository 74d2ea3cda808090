/*
 * Saves the visible horizontal window as the wallpaper. It turns the centred drag offset into a
 * left edge, cuts a panel-sized region of currentBitmap there and passes it to
 * FileUtils.saveWallpaper.
 */
package studio.zalrotia.clock;

import android.graphics.Bitmap;

import studio.zalrotia.utils.FileUtils;

final class SetHorizontalCropWallpaperTask implements Runnable {
	final WallpaperPanelView panel;

	SetHorizontalCropWallpaperTask(final WallpaperPanelView theWPV) {
		panel = theWPV;
	}

	@Override
	public final void run() {
		// For example, containerWidth 1500, panelWidth 1080 and offsetX 0 give a left edge of 210;
		// a negative edge is cut from 0.
		panel.offsetX += (panel.containerWidth - panel.panelWidth) >> 1;
		Bitmap saveWallpaperBitmap = Bitmap.createBitmap(panel.currentBitmap, panel.offsetX < 0 ? 0
				: panel.offsetX, 0, panel.panelWidth,
				panel.panelHeight);
		FileUtils.saveWallpaper(panel.context, saveWallpaperBitmap);
	}
}
