/*
 * Routes messages: 160 opens a message dialog with the set-wallpaper failure string, and 161 shows
 * the wallpaper layout. Any other code does nothing after super.handleMessage.
 */
package studio.zalrotia.slideuplock;

import android.os.Handler;
import android.os.Message;

final class SetWallpaperHandler extends Handler {

	final SetWallpaperActivity activity;

	SetWallpaperHandler(SetWallpaperActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 160:
			SetWallpaperActivity.showMessageDialog(activity, this.activity,
					this.activity.getString(R.string.set_wallpaper_failed_text));
			break;
		case 161:
			SetWallpaperActivity.showWallpaperLayout(this.activity);
			break;
		}
	}
}
