// Stand-in for the AdMob SDK for builds/tests here, where no ad server exists: load answers a blank
// ad on the main looper; its show() reports shown, then dismissed (BlankFullScreenAd).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.BlankFullScreenAd;
import com.google.android.gms.ads.FullScreenContentCallback;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request,
                            final InterstitialAdLoadCallback callback) {
        BlankFullScreenAd.post(() -> callback.onAdLoaded(new Blank()));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);

    private static final class Blank extends InterstitialAd {
        private final BlankFullScreenAd ad = new BlankFullScreenAd();

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            ad.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            ad.show(null);
        }
    }
}
