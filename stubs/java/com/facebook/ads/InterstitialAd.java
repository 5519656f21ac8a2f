/*
 * Stand-in for Facebook Audience Network (not served here): an ad service is not rebuilt, no ad ever loads.
 */
package com.facebook.ads;

import android.content.Context;

/**
 * An interstitial that never finishes loading, so isAdLoaded() stays false.
 */
public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }
}
