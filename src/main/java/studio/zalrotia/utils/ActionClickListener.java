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

	private StateListener controller;
	private Context context;
	private int offset;

	public ActionClickListener(StateListener controller, Context context, int offset) {
		this.controller = controller;
		this.context = context;
		this.offset = offset;
	}

	@Override
	public final void onClick(View v) {
		// The tag must be set, since toString on a null tag throws. A tag matching none of the
		// four strings must parse as an integer, or Integer.valueOf throws NumberFormatException.
		String _key = v.getTag().toString();
		final Resources res = context.getResources();
		if (_key.equals(res.getString(R.string.reset_text))) {
			controller.onRelease();
		} else if (_key.equals(res.getString(R.string.cancel_text))) {
			controller.onAction();
		} else if (_key.equals(res.getString(R.string.continue_text))) {
			controller.onDismiss();
		} else if (_key.equals(res.getString(R.string.down_text))) {
			controller.onReleaseCode(offset);
		} else {
			// Integers outside 0 to 9 match no case, so the click does nothing.
			switch (Integer.valueOf(_key)) {
				case 0:controller.onActionCode(28141);break;
				case 1:controller.onActionCode(1);break;
				case 2:controller.onActionCode(12);break;
				case 3:controller.onActionCode(55);break;
				case 4:controller.onActionCode(92);break;
				case 5:controller.onActionCode(127);break;
				case 6:controller.onActionCode(572);break;
				case 7:controller.onActionCode(2249);break;
				case 8:controller.onActionCode(4311);break;
				case 9:controller.onActionCode(11429);break;

			}
		}
	}
}
