// Stand-in for the AdMob SDK for builds/tests here, where no ad server exists; every load fails with no fill.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
