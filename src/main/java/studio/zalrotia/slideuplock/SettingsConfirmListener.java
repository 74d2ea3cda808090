/*
 * Dialog button listener that calls SettingsActivity.openNotificationListenerSettings with its
 * activity. It does not dismiss the dialog itself and ignores which button was pressed.
 */
package studio.zalrotia.slideuplock;

import android.content.DialogInterface;

final class SettingsConfirmListener implements DialogInterface.OnClickListener {

	final SettingsActivity activity;

	SettingsConfirmListener(SettingsActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		SettingsActivity.openNotificationListenerSettings(activity);
	}
}
