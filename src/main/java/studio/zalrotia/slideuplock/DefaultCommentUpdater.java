/*
 * Runnable that resets PasswordSettingActivity's comment text to the default password-input prompt
 * string each time it runs.
 */
package studio.zalrotia.slideuplock;

final class DefaultCommentUpdater implements Runnable {
	final PasswordSettingActivity activity;

	DefaultCommentUpdater(PasswordSettingActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.commentsText.setText(this.activity.getResources().getString(
				R.string.password_input_default_comments_text));
	}
}
