// Stand-in for the ads library's AdListener, which no registry here serves: the callbacks that the
// activities override, empty here.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    /** The ad was closed. */
    public void c() {
    }
}
