// Stand-in for the ads library's ad request builder (no ad service here).
package com.google.android.gms.ads;

public final class e_2 {
    public final e_2 a(String testDevice) {
        return this;
    }

    public final d_2 a() {
        return new d_2();
    }
}
