// Stand-in for the licensing library's Base64 helper, handed on to android.util.Base64: b encodes
// bytes to a String, c decodes (the sn file is stored Base64-encoded).
package com.google.android.a.a.a;

import android.util.Base64;

public final class a {
    public static String b(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static byte[] c(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
