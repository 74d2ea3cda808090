// Stand-in for the licensing library's obfuscator; the refusing checker stores nothing with it.
package com.google.android.a.a;

public final class a_2 {
    public a_2(byte[] salt, String packageName, String deviceId) {
    }
}
