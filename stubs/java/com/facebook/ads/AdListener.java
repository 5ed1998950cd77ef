// Stand-in for the Audience Network SDK for builds/tests here, where no ad server exists; every load fails with no fill.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);
    void onAdLoaded(Ad ad);
    void onAdClicked(Ad ad);
    void onLoggingImpression(Ad ad);
}
