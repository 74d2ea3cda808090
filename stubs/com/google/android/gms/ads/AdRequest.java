// Stand-in for the ads library's interstitial request (no ad service here).
package com.google.android.gms.ads;

public final class AdRequest {
    final String testDevice;

    AdRequest(String testDevice) {
        this.testDevice = testDevice;
    }

    public static final class Builder {
        private String testDevice;

        public final Builder a(String testDevice) {
            this.testDevice = testDevice;
            return this;
        }

        public final AdRequest a() {
            return new AdRequest(testDevice);
        }
    }
}
