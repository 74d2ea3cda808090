package studio.zalrotia.slideuplock;

final class TwiceCommentUpdater implements Runnable {
	final PasswordSettingActivity activity;

	TwiceCommentUpdater(PasswordSettingActivity activity) {
		this.activity = activity;
	}

	/**
	 * Shows the repeat-entry prompt again and clears the dots for the second try.
	 */
	public final void run() {
		activity.commentsText.setText(this.activity.getResources().getString(
				R.string.password_input_twice_comments_text));
		PasswordSettingActivity.clearNumDisplay(this.activity);
	}
}
