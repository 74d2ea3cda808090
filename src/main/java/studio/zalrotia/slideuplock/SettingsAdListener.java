package studio.zalrotia.slideuplock;

import com.google.android.gms.ads.AdListener;

final class SettingsAdListener extends AdListener {
	final SettingsActivity activity;

	SettingsAdListener(SettingsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Records the interstitial as shown once it opens, while interstitialAd is still set.
	 */
	@Override
	public final void onAdOpened() {
		if (this.activity.interstitialAd != null) {
			SettingsActivity.updateAdState(this.activity);
		}
	}
}
