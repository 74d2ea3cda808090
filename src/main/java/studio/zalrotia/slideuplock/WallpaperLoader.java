/*
 * Fills SetWallpaperActivity's bar heights, wallpaperBitmap and image size fields from
 * wallpaperUri, then sends exactly one message to activity.loadHandler. Every field it sets is
 * written before that message is sent, so the receiver can read them.
 */
package studio.zalrotia.slideuplock;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import java.io.IOException;

final class WallpaperLoader implements Runnable {
	final SetWallpaperActivity activity;

	WallpaperLoader(SetWallpaperActivity activity) {
		this.activity = activity;
	}

	/**
	 * Loads the image at wallpaperUri, scales it to the target size and reports to the handler: 160
	 * for failure, 161 for ready.
	 */
	public final void run() {
		SetWallpaperActivity.readScreenSize(this.activity, this.activity);
		Resources resources = this.activity.getResources();
		// Platform dimensions are looked up by resource name, and their pixel sizes are stored
		// before the image is read.
		int navbar_internal_id = resources.getIdentifier(
				"navigation_bar_height", "dimen", "android");
		int statusbar_internal_id = resources.getIdentifier(
				"status_bar_height", "dimen", "android");
		activity.navBarHeight = resources
				.getDimensionPixelSize(navbar_internal_id);
		activity.statusBarHeight = resources
				.getDimensionPixelSize(statusbar_internal_id);
		Bitmap bmp = null;
		try {
			bmp = MediaStore.Images.Media.getBitmap(
					this.activity.getContentResolver(), activity.wallpaperUri);

		} catch (IOException io) {
			io.printStackTrace();
			Message message = new Message();
			message.what = 160;
			activity.loadHandler.sendMessage(message);
			return;
		}
		activity.wallpaperBitmap = SetWallpaperActivity.scaleBitmap(bmp,
				activity.screenWidth, activity.screenHeight);
		activity.imageWidth = activity.wallpaperBitmap.getWidth();
		activity.imageHeight = activity.wallpaperBitmap.getHeight();
		// The 4096 limit applies to the scaled bitmap: e.g. 4097 by 3000 sends 160, and 4096 by
		// 4096 sends 161. Both keep the bitmap and reach the log.
		if ((activity.imageWidth > 4096) || (activity.imageHeight > 4096)) {

			Message widthHeightOver = new Message();
			widthHeightOver.what = 160;
			activity.loadHandler.sendMessage(widthHeightOver);
		} else {
			Message widthHeightOk = new Message();
			widthHeightOk.what = 161;
			activity.loadHandler.sendMessage(widthHeightOk);
		}
		Log.d("SetWallpaperActivity", "bitmap_width=" + this.activity.imageWidth
				+ "  bitmap_height=" + activity.imageHeight);
	}
}
