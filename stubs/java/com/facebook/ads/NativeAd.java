// Stand-in for the Audience Network SDK for builds/tests here, where no ad server exists; every load fails with no fill.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad {
    private final String placementId;
    private boolean destroyed;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd(final NativeAdListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed) listener.onError(this, AdError.NO_FILL);
        });
    }

    public boolean isAdLoaded() { return false; }

    @Override
    public String getPlacementId() { return placementId; }

    @Override
    public void destroy() { destroyed = true; }
}
