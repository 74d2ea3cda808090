// Stand-in for the ads library's ad request (no ad service here); a names a test device.
package com.google.android.gms.ads;

public final class d_2 {
    public static final String a = "TEST_DEVICE";
}
