// Stand-in for the AdMob SDK for builds/tests here, where no ad server exists: load answers a blank
// ad on the main looper; its show() reports shown, the reward, then dismissed (BlankFullScreenAd).
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.BlankFullScreenAd;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedAd {
    public static void load(Context context, String adUnitId, AdRequest request,
                            final RewardedAdLoadCallback callback) {
        BlankFullScreenAd.post(() -> callback.onAdLoaded(new Blank()));
    }

    public abstract FullScreenContentCallback getFullScreenContentCallback();

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);

    private static final class Blank extends RewardedAd {
        private final BlankFullScreenAd ad = new BlankFullScreenAd();

        @Override
        public FullScreenContentCallback getFullScreenContentCallback() {
            return ad.callback;
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            ad.callback = callback;
        }

        @Override
        public void show(Activity activity, OnUserEarnedRewardListener listener) {
            ad.show(listener);
        }
    }
}
