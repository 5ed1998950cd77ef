// Stand-in for the AdMob SDK for builds/tests here, where no ad server exists; native and banner loads fail with no fill, full-screen formats load a blank ad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(LoadAdError error) {}
    public void onAdClosed() {}
    public void onAdOpened() {}
    public void onAdImpression() {}
    public void onAdClicked() {}
}
