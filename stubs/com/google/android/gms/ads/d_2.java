// Stand-in for the ads library's ad request (no ad service here); a is the emulator's device id.
package com.google.android.gms.ads;

public final class d_2 {
    public static final String a = "B3EEABB8EE11C2BE770B684D95219ECB";

    final String testDevice;

    d_2(String testDevice) {
        this.testDevice = testDevice;
    }
}
