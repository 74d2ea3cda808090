package studio.zalrotia.slideuplock;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class SettingsCloseSystemLockListener implements DialogInterface.OnClickListener {

	final SettingsActivity activity;

	SettingsCloseSystemLockListener(SettingsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Opens the system security settings; the result comes back as 3270, which re-runs the
	 * system lock check.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		activity.startActivityForResult(new Intent(Settings.ACTION_SECURITY_SETTINGS), 3270);
	}
}
