// Stand-in for the ads library's full-screen ad. There is no ad service here, so a load never
// completes: a_3.a() (is loaded) always answers false and a() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public final State a_3 = new State();

    public InterstitialAd(Context context) {
    }

    public final void a(String adUnitId) {
    }

    public final void a(a_2 listener) {
    }

    public final void a(AdRequest request) {
    }

    public final void a() {
    }

    public static final class State {
        public final boolean a() {
            return false;
        }
    }
}
