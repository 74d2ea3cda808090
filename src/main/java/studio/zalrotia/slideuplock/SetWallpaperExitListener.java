/*
 * Dialog button listener that dismisses the dialog and then finishes SetWallpaperActivity, closing
 * the screen whichever button index is passed.
 */
package studio.zalrotia.slideuplock;

import android.content.DialogInterface;

final class SetWallpaperExitListener implements DialogInterface.OnClickListener {
	final SetWallpaperActivity activity;

	SetWallpaperExitListener(SetWallpaperActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.finish();
	}
}
