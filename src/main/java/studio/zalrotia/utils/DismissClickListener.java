/*
 * Dialog button listener that only closes the dialog it was clicked in; LicenseChecker gives one
 * to the OK button of its message dialogs.
 */
package studio.zalrotia.utils;

import android.content.DialogInterface;

/**
 * AlertDialog的OnClickListener对象，点击时隐藏当前对话框
 */
final class DismissClickListener
        implements android.content.DialogInterface.OnClickListener {
    final LicenseChecker owner;

    DismissClickListener(LicenseChecker owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
