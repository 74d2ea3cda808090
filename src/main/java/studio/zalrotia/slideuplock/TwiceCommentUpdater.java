package studio.zalrotia.slideuplock;

final class TwiceCommentUpdater implements Runnable {
	final PasswordSettingActivity activity;

	TwiceCommentUpdater(PasswordSettingActivity arg1) {
		activity = arg1;
	}

	/**
	 * Shows the repeat-entry prompt, then starts the second confirmation step.
	 */
	public final void run() {
		activity.commentsText.setText(this.activity.getResources().getString(
				R.string.password_input_twice_comments_text));
		PasswordSettingActivity.startTwiceConfirm(this.activity);
	}
}
