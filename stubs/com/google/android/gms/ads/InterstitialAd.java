// Stand-in for the ads library's full-screen ad, which no registry here serves. It fetches nothing:
// a load ends about a second later with a blank ad when a network is connected, else with
// onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR). Shown, the blank ad closes at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    static final int ERROR_CODE_NETWORK_ERROR = 2;
    static final long LOAD_MILLIS = 1000;

    private final Context context;
    private AdListener listener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            ConnectivityManager connectivity =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            if (network != null && network.isConnected()) {
                loaded = true;
            } else {
                listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
            }
        }, LOAD_MILLIS);
    }

    /** Whether an ad is loaded and not yet shown. */
    public boolean a() {
        return loaded;
    }

    /** Shows the loaded ad, which closes at once. */
    public void b() {
        if (loaded) {
            loaded = false;
            listener.c();
        }
    }
}
