package studio.zalrotia.slideuplock;

import android.content.DialogInterface;

import studio.zalrotia.utils.ConfigPrefs;
import studio.zalrotia.utils.UnlockModes;

final class UnlockModeResetListener implements DialogInterface.OnClickListener {
	final UnlockModeActivity activity;

	UnlockModeResetListener(UnlockModeActivity arg1) {
		activity = arg1;
	}

	/**
	 * A PIN code is ensured before the stored unlock mode is replaced, then the screen closes with status 4, so settings refreshes its label.
	 */
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		UnlockModes.ensurePinCode();
		ConfigPrefs.saveInt("unlock_mode", 699041);
		activity.finishWithResult(4);
	}
}
