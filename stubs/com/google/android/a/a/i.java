// Stand-in for the licensing library's checker. No licence server can be reached here, so every
// check is refused: a(callback) answers b(561), not licensed.
package com.google.android.a.a;

import android.content.Context;

public final class i {
    public i(Context context, t policy, String publicKey) {
    }

    public final synchronized void a(m callback) {
        callback.b(561);
    }

    public final synchronized void a() {
    }
}
