/*
 * Stand-in for the Google Mobile Ads SDK (an ad service; the served SDK breaks play-services-analytics
 * 8.4.0): only the members the app calls. With no ad server, an ad request loads a blank placeholder.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
    private static final String TAG = "InterstitialAd";

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // It is loaded at once here; the SDK loads ads asynchronously.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded blank ad, which closes at once through the listener. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.i(TAG, "Showing interstitial " + adUnitId + " in " + context);
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
