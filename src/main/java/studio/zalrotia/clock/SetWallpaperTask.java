/*
 * Saves currentBitmap whole through FileUtils.saveWallpaper; onClick uses it for every scrollMode
 * other than 31 and 47.
 */
package studio.zalrotia.clock;

import studio.zalrotia.utils.FileUtils;

final class SetWallpaperTask implements Runnable {
	final WallpaperPanelView panel;

	SetWallpaperTask(final WallpaperPanelView wallpaperPanelView) {
		this.panel = wallpaperPanelView;
	}

	@Override
	public final void run() {
		FileUtils.saveWallpaper(this.panel.context, this.panel.currentBitmap);
	}
}
