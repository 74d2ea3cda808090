package studio.zalrotia.slideuplock;

import android.content.DialogInterface;

import studio.zalrotia.utils.ConfigPrefs;
import studio.zalrotia.utils.UnlockModes;

final class UnlockModeResetListener implements DialogInterface.OnClickListener {
	final UnlockModeActivity activity;

	UnlockModeResetListener(UnlockModeActivity activity) {
		this.activity = activity;
	}

	/**
	 * A PIN code is ensured before the stored unlock mode is replaced, then the screen closes with status 4, so settings refreshes its label.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		UnlockModes.ensurePinCode();
		ConfigPrefs.saveInt("unlock_mode", 699041);
		activity.finishWithResult(4);
	}
}
