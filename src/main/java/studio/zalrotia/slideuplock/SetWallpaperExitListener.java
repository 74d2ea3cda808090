package studio.zalrotia.slideuplock;

import android.content.DialogInterface;

final class SetWallpaperExitListener implements DialogInterface.OnClickListener {
	final SetWallpaperActivity activity;

	SetWallpaperExitListener(SetWallpaperActivity arg1) {
		activity = arg1;
	}

	/**
	 * Closes the dialog and then the activity, leaving the wallpaper screen.
	 */
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		paramDialogInterface.dismiss();
		this.activity.finish();
	}
}
