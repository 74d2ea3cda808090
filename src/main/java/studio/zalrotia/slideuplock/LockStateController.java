/*
 * Turns a numeric lock status into actions on LockActivity and its LockLayout, storing the code in
 * the static LockActivity.lockMode; codes outside the switch do nothing. Layout work is skipped
 * whenever LockActivity.getLockLayout returns null, and the layout is fetched again on each
 * access. Cases 178, 2565 and 2566 start Scroller animations, calling invalidate first so the view
 * redraws.
 */
package studio.zalrotia.slideuplock;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.Log;

import studio.zalrotia.clock.LockLayout;
import studio.zalrotia.clock.LockPanelLayout;
import studio.zalrotia.clock.NotificationView;
import studio.zalrotia.utils.ConfigPrefs;
import studio.zalrotia.utils.LoopSoundPlayListener;
import studio.zalrotia.utils.LoopSoundPoolReleaser;

public final class LockStateController {

	public final LockActivity activity;

	public LockStateController(LockActivity activity) {
		this.activity = activity;
	}

	public final void handleStatus(int status) {
		switch (status) {
		case 177:
			LockActivity.lockMode = 177;
			break;

		case 178:
			LockActivity.lockMode = 178;
			if (LockActivity.getLockLayout(activity) != null) {
				LockLayout layout = LockActivity.getLockLayout(activity);
				layout.invalidate();
				int scrollY = layout.getScrollY();
				// Scrolls back from the current offset to 0; e.g. scrollY 400 starts at 400 with
				// delta -400 over durationFor(400) ms.
				layout.scroller.startScroll(0, scrollY, 0, -scrollY,
						layout.durationFor(scrollY));
				// The flags are set to match the scroll's end at 0: dismissing cleared, busy set,
				// and touch point and scroll target put at 0.
				layout.dismissing = false;
				layout.busy = true;
				layout.touchPoint.y = 0;
				layout.scrollTarget = 0;
				// When a bottom panel exists, it is hidden and its enteredPin is set to -1.
				if (LockActivity.getLockLayout(activity).bottomPanel != null) {
					LockActivity.getLockLayout(activity).bottomPanel.hidePanel();
					LockActivity.getLockLayout(activity).bottomPanel.enteredPin = -1;
				}
			}
			break;

		case 2561:
			LockActivity.lockMode = 2561;
			if (activity.wallpaperScroller != null && activity.scrollType != 0) {
				activity.wallpaperScroller.start(activity.scrollType);
			}
			if (LockActivity.getLockLayout(activity) != null) {
				LockActivity.getLockLayout(activity).timeLayout
						.startColonBlink(activity.clockMode);
				// The stored counter rises by one each time 2561 is handled until it exceeds 4.
				// From a stored 0 the saves go 1, 2, 3, 4, 5, and the sixth entry sees 5, resets
				// to 0 and adds one ad item.
				int counter = ConfigPrefs.getInt("lock_counter");
				boolean shouldShowAd = false;
				if (counter > 4) {
					counter = 0;
					shouldShowAd = true;
					ConfigPrefs.saveInt("lock_counter", counter);
				} else {
					ConfigPrefs.saveInt("lock_counter", ++counter);
				}
				if (shouldShowAd) {
					LockActivity.getLockLayout(activity).notificationView
							.addAdItem(activity, activity.screenWidth);
				}
				// Resume runs on every 2561 with a layout, not only when an ad item was just
				// added; adView may be null.
				NotificationView notificationView = LockActivity
						.getLockLayout(activity).notificationView;
				if (notificationView.adView != null) {
					notificationView.adView.resume();
				}
			}
			break;

		case 2562:
			LockActivity.lockMode = 2562;
			activity.unregisterScreenReceiver();
			if (activity.wallpaperScroller != null) {
				activity.wallpaperScroller.stop();
			}
			if (LockActivity.getLockLayout(activity) != null) {
				LockActivity.getLockLayout(activity).timeLayout.stopColonBlink();
				LockActivity.getLockLayout(activity).timeLayout.stopTicker();
				NotificationView notificationView = LockActivity
						.getLockLayout(activity).notificationView;
				if (notificationView.adView != null) {
					notificationView.adView.pause();
				}
			}
			break;

		case 2563:
			LockActivity.lockMode = 2563;
			// postUpdate runs before the receiver is unregistered and the activity is finished;
			// overridePendingTransition(0, 0) after finish turns off the exit animation.
			activity.postUpdate();
			activity.unregisterScreenReceiver();
			if (ConfigPrefs.getBoolean("shutdown")) {
				ConfigPrefs.saveBoolean("shutdown", false);
			}
			activity.finish();
			activity.overridePendingTransition(0, 0);
			break;

		case 2564:
			Log.d("LockActivity", "STATUS_INTERRUTE");
			if (ConfigPrefs.getBoolean("unlock_sound_effect")) {
				// A one-stream pool on the system stream loads the sound; the load listener gets
				// soundId, and LoopSoundPoolReleaser is posted with the pool to run 1000 ms later
				// on the current thread's looper.
				SoundPool pool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
				int soundId = pool.load(activity, R.raw.unlock, 1);
				pool.setOnLoadCompleteListener(new LoopSoundPlayListener(soundId));
				new Handler().postDelayed(new LoopSoundPoolReleaser(pool), 1000L);
			}
			LockActivity.lockMode = 2564;
			activity.unregisterScreenReceiver();
			if (activity.wallpaperScroller != null) {
				activity.wallpaperScroller.stop();
				LockActivity.clearWallpaperScroller(activity);
			}
			if (LockActivity.getLockLayout(activity) != null) {
				LockActivity.getLockLayout(activity).timeLayout.stopColonBlink();
				LockActivity.getLockLayout(activity).timeLayout.stopTicker();
			}
			activity.stopTicker();
			break;

		case 2565:
			Log.d("LockActivity", "STATUS_AUTO_SLIDE_UNLOCKED");
			if (LockActivity.getLockLayout(activity) != null) {
				LockLayout layout = LockActivity.getLockLayout(activity);
				layout.invalidate();
				// Slides from 0 to contentHeight over 300 ms, then runs the 2564 teardown at once;
				// nothing happens without a layout.
				layout.scroller.startScroll(0, 0, 0, layout.contentHeight, 300);
				layout.dismissing = true;
				// The nested call goes through the static LockActivity.controller and is what sets
				// lockMode to 2564; 2565 itself is never stored.
				LockActivity.controller.handleStatus(2564);
			}
			break;

		case 2566:
			LockActivity.lockMode = 2566;
			if (LockActivity.getLockLayout(activity) != null) {
				if (LockActivity.getLockLayout(activity).bottomPanel != null) {
					LockLayout layout = LockActivity.getLockLayout(activity);
					layout.invalidate();
					// Layout and panel animate together over 225 ms; e.g. contentHeight 1200 and
					// scrollTarget 300 move the layout from 300 by 900 and the panel from 0 by
					// -1200.
					layout.scroller.startScroll(0, layout.scrollTarget, 0,
							layout.contentHeight - layout.scrollTarget, 225);
					LockPanelLayout panel = layout.bottomPanel;
					int distance = layout.contentHeight;
					panel.invalidate();
					panel.scroller.startScroll(0, 0, 0, -distance, 225);
				}
			}
			break;
		}
	}
}
