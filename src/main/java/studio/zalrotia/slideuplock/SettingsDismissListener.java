/*
 * Dialog button listener whose only effect is to dismiss the clicked dialog, whichever button
 * index is passed.
 */
package studio.zalrotia.slideuplock;

import android.content.DialogInterface;

final class SettingsDismissListener implements DialogInterface.OnClickListener {

	final SettingsActivity activity;

	SettingsDismissListener(SettingsActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
