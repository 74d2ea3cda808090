/*
 * Updates SettingsActivity's lock service switch from message codes. Eight codes leave it
 * unchecked and -100 checks it, each re-enabling clicks on the switch and its layout; -9999 exits
 * the app, and 256 calls verifyLicense.
 */
package studio.zalrotia.slideuplock;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class SettingsLicenseHandler extends Handler {
	final SettingsActivity activity;

	private SettingsLicenseHandler(SettingsActivity activity) {
		this.activity = activity;
	}

	SettingsLicenseHandler(SettingsActivity activity, byte unused) {
		this(activity);
	}

	/**
	 * super.dispatchMessage runs first, so any callback or handleMessage work finishes before the
	 * switch; unlisted codes then do nothing.
	 */
	public final void dispatchMessage(Message paramMessage) {
		super.dispatchMessage(paramMessage);
		switch (paramMessage.what) {
		case -1012:
		case -1011:
		case -1010:
		case -104:
		case -103:
		case -102:
		case 291:
		case 561:
			activity.lockServiceSwitch.setChecked(false);
			activity.lockServiceSwitch.setClickable(true);
			activity.lockServiceLayout.setClickable(true);
			break;
		case -9999:
			Log.d("SettingsActivity", "LICENSE_CHECK_HACKED");
			SettingsActivity.exitApp();
			break;
		case -100:
			activity.lockServiceSwitch.setChecked(true);
			activity.lockServiceSwitch.setClickable(true);
			activity.lockServiceLayout.setClickable(true);
			break;
		case 256:
			activity.verifyLicense();
			break;
		}
	}
}
