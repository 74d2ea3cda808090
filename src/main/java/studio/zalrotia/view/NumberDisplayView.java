/*
 * Shows a number string as large centred text with field padding on both sides, not focusable and
 * with no cursor.
 */
package studio.zalrotia.view;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import studio.zalrotia.slideuplock.R;

public final class NumberDisplayView extends TextView {
    public NumberDisplayView(Context context, String num) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) context.getResources().getDimension(R.dimen.field_padding);
        // getDimension gives pixels already, so they are set as pixels rather than as sp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.num_display_size));
        setPadding(padding, 0, padding, 0);
        setCursorVisible(false);
        setFocusable(false);
        // The numeric password variation makes TextView show the digits masked rather than as
        // plain text.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setGravity(Gravity.CENTER);
        setText(num);
    }
}
