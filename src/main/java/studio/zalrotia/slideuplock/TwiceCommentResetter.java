/*
 * Runnable that sets PasswordSettingActivity's comment text to the repeat-entry prompt string and
 * leaves the number display untouched.
 */
package studio.zalrotia.slideuplock;

final class TwiceCommentResetter implements Runnable {
	final PasswordSettingActivity activity;

	TwiceCommentResetter(PasswordSettingActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.commentsText.setText(this.activity.getResources().getString(
				R.string.password_input_twice_comments_text));
	}
}
