package studio.zalrotia.slideuplock;

import com.google.android.gms.ads.a_2;

final class SettingsAdListener extends a_2 {
	final SettingsActivity activity;

	SettingsAdListener(SettingsActivity arg1) {
		activity = arg1;
	}

	/**
	 * Updates the ad state only while adView is set.
	 */
	public final void c() {
		if (this.activity.interstitialAd != null) {
			SettingsActivity.updateAdState(this.activity);
		}
	}
}
