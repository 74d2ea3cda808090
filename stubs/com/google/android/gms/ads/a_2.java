// Stand-in for the ads library's listener base (no ad service here): subclasses override the
// callbacks; c() reports an ad loaded, d() an ad opened.
package com.google.android.gms.ads;

public abstract class a_2 {
    public void c() {
    }

    public void d() {
    }
}
