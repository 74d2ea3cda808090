// Stand-in for the ads library's interstitial request (no ad service here).
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public final Builder a(String testDevice) {
            return this;
        }

        public final AdRequest a() {
            return new AdRequest();
        }
    }
}
