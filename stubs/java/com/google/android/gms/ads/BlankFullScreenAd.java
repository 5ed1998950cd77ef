// Stand-in for the AdMob SDK for builds/tests here, where no ad server exists: the blank ad that
// the full-screen formats (interstitial, rewarded, rewarded interstitial, app open) load, and
// their common base. Nothing is drawn; a show reports, in order on the main looper, shown, the
// reward (rewarded formats only), then dismissed.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class BlankFullScreenAd {
    private static final RewardItem REWARD = new RewardItem() {
        @Override
        public int getAmount() {
            return 1;
        }

        @Override
        public String getType() {
            return "reward";
        }
    };

    private FullScreenContentCallback callback;

    /** Hands a loaded ad to a load callback, on the main looper. */
    protected static void post(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return callback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** listener is null for the formats without a reward. */
    protected void showBlank(OnUserEarnedRewardListener listener) {
        post(() -> {
            if (callback != null) callback.onAdShowedFullScreenContent();
            if (listener != null) listener.onUserEarnedReward(REWARD);
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
