package studio.zalrotia.slideuplock;

import android.content.DialogInterface;

final class SettingsUncheckCancelListener implements
		DialogInterface.OnClickListener {
	final SettingsActivity activity;

	SettingsUncheckCancelListener(SettingsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Same effect as the uncheck listener: dismiss, then clear the lock service switch.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.lockServiceSwitch.setChecked(false);
	}
}
