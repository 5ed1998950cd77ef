// Stand-in for the AdMob SDK for builds/tests here, where no ad server exists: load answers a blank
// ad on the main looper; its show() reports shown, then dismissed (BlankFullScreenAd).
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.BlankFullScreenAd;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd extends BlankFullScreenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError error) {
        }
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            final AppOpenAdLoadCallback callback) {
        BlankFullScreenAd.post(() -> callback.onAdLoaded(new AppOpenAd()));
    }

    public void show(Activity activity) {
        showBlank(null);
    }
}
