/*
 * Dialog button listener whose only effect is to dismiss the clicked dialog, whichever button
 * index is passed.
 */
package studio.zalrotia.slideuplock;

import android.content.DialogInterface;

final class UnlockModeDismissListener implements DialogInterface.OnClickListener {
	final UnlockModeActivity activity;

	UnlockModeDismissListener(UnlockModeActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
