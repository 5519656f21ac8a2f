/*
 * Stand-in for Facebook Audience Network (not served here): an ad service is not rebuilt, no ad ever loads.
 */
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
