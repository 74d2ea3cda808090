// Stand-in for the licensing library's caching policy; the refusing checker never consults it.
package com.google.android.a.a;

import android.content.Context;

public final class t {
    public t(Context context, a_2 obfuscator) {
    }
}
