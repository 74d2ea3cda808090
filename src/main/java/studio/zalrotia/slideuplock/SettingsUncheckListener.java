package studio.zalrotia.slideuplock;

import android.content.DialogInterface;

final class SettingsUncheckListener implements DialogInterface.OnClickListener {

	final SettingsActivity activity;

	SettingsUncheckListener(SettingsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Closes the dialog and turns the lock service switch off.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.lockServiceSwitch.setChecked(false);
	}
}
