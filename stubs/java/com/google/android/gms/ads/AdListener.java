// Stand-in for the AdMob SDK for builds/tests here, where no ad server exists; every load fails with no fill.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(LoadAdError error) {}
    public void onAdClosed() {}
    public void onAdOpened() {}
    public void onAdImpression() {}
    public void onAdClicked() {}
}
