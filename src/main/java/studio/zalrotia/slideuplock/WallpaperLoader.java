package studio.zalrotia.slideuplock;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import java.io.IOException;

final class WallpaperLoader implements Runnable {
	final SetWallpaperActivity activity;

	WallpaperLoader(SetWallpaperActivity arg1) {
		activity = arg1;
	}

	/**
	 * Loads the image at wallpaperUri, scales it to the target size and reports to the handler: 160
	 * for failure, 161 for ready.
	 */
	public final void run() {
		SetWallpaperActivity.readScreenSize(this.activity, this.activity);
		Resources localResources = this.activity.getResources();
		// Bar heights come from the platform's own dimen resources, looked up by name in the
		// "android" package.
		int navbar_internal_id = localResources.getIdentifier(
				"navigation_bar_height", "dimen", "android");
		int statusbar_internal_id = localResources.getIdentifier(
				"status_bar_height", "dimen", "android");
		activity.navBarHeight = localResources
				.getDimensionPixelSize(navbar_internal_id);
		activity.statusBarHeight = localResources
				.getDimensionPixelSize(statusbar_internal_id);
		Object bmp = null;
		try {
			bmp = MediaStore.Images.Media.getBitmap(
					this.activity.getContentResolver(), activity.wallpaperUri);

		} catch (IOException io) {
			io.printStackTrace();
			Message localMessage = new Message();
			localMessage.what = 160;
			activity.loadHandler.sendMessage(localMessage);
			return;
		}
		activity.wallpaperBitmap = SetWallpaperActivity.scaleBitmap((Bitmap) bmp,
				activity.screenWidth, activity.screenHeight);
		activity.imageWidth = activity.wallpaperBitmap.getWidth();
		activity.imageHeight = activity.wallpaperBitmap.getHeight();
		// Either scaled side above 4096 px counts as a failure: 4097x2000 is rejected, 4096x4096
		// accepted.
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
