/*
 * Thread that shows the crash toast with the text resource fc_text. Toast needs a Looper on its
 * thread, so run prepares one and then loops, which keeps the thread alive until CrashHandler
 * kills the process.
 */
package studio.zalrotia.utils;

import android.os.Looper;
import android.widget.Toast;

import studio.zalrotia.slideuplock.R;

final class ToastThread extends Thread {
    final CrashHandler crashHandler;
    ToastThread(CrashHandler ch) {
        this.crashHandler = ch;
    }

    @Override
    public final void run() {
        Looper.prepare();
        Toast.makeText(this.crashHandler.context, this.crashHandler.context.getString(R.string.fc_text), Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
