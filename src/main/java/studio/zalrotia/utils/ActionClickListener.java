/*
 * Routes button clicks to a StateListener by comparing the clicked view's tag with four string
 * resources, and otherwise reads the tag as a digit. The status given at construction is passed on
 * only with onDone.
 */
package studio.zalrotia.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import studio.zalrotia.callback.StateListener;
import studio.zalrotia.slideuplock.R;

/**
 * Monitor input
 */

public final class ActionClickListener implements View.OnClickListener {

	private StateListener listener;
	private Context context;
	private int status;

	public ActionClickListener(StateListener listener, Context context, int status) {
		this.listener = listener;
		this.context = context;
		this.status = status;
	}

	@Override
	public final void onClick(View v) {
		// The tag must be non-null, since its text alone decides the action.
		String key = v.getTag().toString();
		final Resources res = context.getResources();
		if (key.equals(res.getString(R.string.reset_text))) {
			listener.onReset();
		} else if (key.equals(res.getString(R.string.cancel_text))) {
			listener.onCancel();
		} else if (key.equals(res.getString(R.string.continue_text))) {
			listener.onContinue();
		} else if (key.equals(res.getString(R.string.down_text))) {
			listener.onDone(status);
		} else {
			// Digits 0 to 9 each map to one fixed code for onKey, and other integers call nothing.
			// A tag that is neither a listed string nor an integer makes Integer.valueOf throw
			// NumberFormatException.
			switch (Integer.valueOf(key)) {
				case 0:listener.onKey(28141);break;
				case 1:listener.onKey(1);break;
				case 2:listener.onKey(12);break;
				case 3:listener.onKey(55);break;
				case 4:listener.onKey(92);break;
				case 5:listener.onKey(127);break;
				case 6:listener.onKey(572);break;
				case 7:listener.onKey(2249);break;
				case 8:listener.onKey(4311);break;
				case 9:listener.onKey(11429);break;

			}
		}
	}
}
