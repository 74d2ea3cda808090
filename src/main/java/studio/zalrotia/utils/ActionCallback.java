/*
 * Callback with two hooks: one receives a selected view, the other reports completion.
 */
package studio.zalrotia.utils;

import android.view.View;

public interface ActionCallback {
	void onViewSelected(View view);
	void onFinish();
}
