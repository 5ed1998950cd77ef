// Stand-in for the Audience Network SDK for builds/tests here, where no ad server exists; every load fails with no fill.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static volatile boolean initialized;

    private AudienceNetworkAds() {}

    public static void initialize(Context context) { initialized = true; }

    public static boolean isInitialized(Context context) { return initialized; }
}
