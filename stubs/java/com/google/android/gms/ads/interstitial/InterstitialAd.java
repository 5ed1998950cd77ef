// Stand-in for the AdMob SDK for builds/tests here, where no ad server exists: load answers a blank
// ad on the main looper; its show() reports shown, then dismissed (BlankFullScreenAd).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.BlankFullScreenAd;

public class InterstitialAd extends BlankFullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request,
                            final InterstitialAdLoadCallback callback) {
        BlankFullScreenAd.post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    public void show(Activity activity) {
        showBlank(null);
    }
}
