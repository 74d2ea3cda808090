package studio.zalrotia.slideuplock;

import android.content.DialogInterface;

final class UnlockModeDismissListener implements DialogInterface.OnClickListener {
	final UnlockModeActivity activity;

	UnlockModeDismissListener(UnlockModeActivity arg1) {
		activity = arg1;
	}

	/**
	 * Closes the dialog and keeps the current unlock mode.
	 */
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		paramDialogInterface.dismiss();
	}
}
