/*
 * Stand-in for Facebook Audience Network (not served here): an ad service is not rebuilt, no ad ever loads.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
