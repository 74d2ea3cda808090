package studio.zalrotia.slideuplock;

import android.content.DialogInterface;

final class SettingsUncheckCancelListener implements
		DialogInterface.OnClickListener {
	final SettingsActivity activity;

	SettingsUncheckCancelListener(SettingsActivity arg1) {
		activity = arg1;
	}

	/**
	 * Same effect as the uncheck listener: dismiss, then clear the license switch.
	 */
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		paramDialogInterface.dismiss();
		this.activity.lockServiceSwitch.setChecked(false);
	}
}
