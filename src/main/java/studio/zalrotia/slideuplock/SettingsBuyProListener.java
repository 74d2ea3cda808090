package studio.zalrotia.slideuplock;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class SettingsBuyProListener implements DialogInterface.OnClickListener {

	final SettingsActivity activity;

	SettingsBuyProListener(SettingsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Opens the pro edition's store page, like the share row's store link.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=studio.zalrotia.slideuplockpro")));
	}
}
