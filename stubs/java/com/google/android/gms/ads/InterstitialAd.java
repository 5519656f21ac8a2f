/*
 * Stand-in for Google Mobile Ads (not served here): an ad service is not rebuilt, no ad ever loads.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * An interstitial that never finishes loading, so isLoaded() stays false.
 */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void setAdListener(AdListener adListener) {
    }
}
