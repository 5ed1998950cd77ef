/*
 * Wraps Audience Network ads in two flows. The static native helpers load a NativeAd and, once it
 * loads, replace the container's views with the rendered ad. The single instance holds the current
 * interstitial: loadInterstitial must run before showInterstitial. The load listener hears every
 * interstitial event, and the listener passed to showInterstitial also hears display and dismiss.
 * A dismiss clears the held interstitial, so isLoadedInterstitial reports false until the next
 * load.
 */
package g3.module.libfacebookads;

import android.app.Activity;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;

/**
 * Audience Network ads: native ads fill the given container, and one interstitial is kept loaded.
 */
public class MyFacebookAds {
    public static NativeAdsManager nativeAdsManager = null;
    private static MyFacebookAds instance;

    private InterstitialAd interstitialAd;
    private InterstitialAdListener showListener;

    /**
     * Made on the first call; every later call returns the same object.
     */
    public static MyFacebookAds getInstance() {
        if (instance == null)
            instance = new MyFacebookAds();
        return instance;
    }

    public void init(Activity activity, boolean isRelease) {
        AudienceNetworkAds.initialize(activity);
    }

    /**
     * Like the other four sized variants, this passes its arguments straight to loadNative, so the
     * name does not change how the ad is rendered.
     */
    public static void loadNativeAdLager(Activity activity, String placementId, ViewGroup container, NativeAdListener listener) {
        loadNative(activity, placementId, container, listener);
    }

    public static void loadNativeAdFull(Activity activity, String placementId, ViewGroup container, NativeAdListener listener) {
        loadNative(activity, placementId, container, listener);
    }

    public static void loadNativeAd50(Activity activity, String placementId, ViewGroup container, NativeAdListener listener) {
        loadNative(activity, placementId, container, listener);
    }

    public static void loadNativeAdSmall(Activity activity, String placementId, ViewGroup container, NativeAdListener listener) {
        loadNative(activity, placementId, container, listener);
    }

    public static void loadNativeAd180(Activity activity, String placementId, ViewGroup container, NativeAdListener listener) {
        loadNative(activity, placementId, container, listener);
    }

    /**
     * Each call makes a new NativeAd that the listener below captures. The caller's listener gets
     * every callback, and onAdLoaded reaches it only after the rendered view is already in the
     * container.
     */
    private static void loadNative(Activity activity, String placementId, ViewGroup container, NativeAdListener listener) {
        NativeAd nativeAd = new NativeAd(activity, placementId);
        nativeAd.loadAd(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                listener.onMediaDownloaded(ad);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                listener.onError(ad, adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Clearing first means repeated loads into the same container show one ad rather
                // than a stack of them.
                container.removeAllViews();
                container.addView(NativeAdView.render(activity, nativeAd));
                listener.onAdLoaded(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                listener.onAdClicked(ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                listener.onLoggingImpression(ad);
            }
        });
    }

    /**
     * True only between a loadInterstitial and the next dismiss, and only once the SDK reports the
     * ad as loaded.
     */
    public boolean isLoadedInterstitial() {
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    /**
     * The listener given here hears the load; display and dismiss also go to the listener of the
     * show that is under way.
     */
    public void loadInterstitial(Activity activity, String placementId, InterstitialAdListener listener) {
        // Each load replaces the held reference, so showInterstitial and isLoadedInterstitial act
        // on the most recent load.
        interstitialAd = new InterstitialAd(activity, placementId);
        interstitialAd.loadAd(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                listener.onInterstitialDisplayed(ad);
                // showListener holds whatever the latest showInterstitial passed. It stays null
                // only until the first show.
                if (showListener != null)
                    showListener.onInterstitialDisplayed(ad);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The reference is cleared before the listeners run, so a listener that checks
                // isLoadedInterstitial in onInterstitialDismissed sees false and can start a new
                // load.
                interstitialAd = null;
                listener.onInterstitialDismissed(ad);
                if (showListener != null)
                    showListener.onInterstitialDismissed(ad);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                listener.onError(ad, adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                listener.onAdLoaded(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                listener.onAdClicked(ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                listener.onLoggingImpression(ad);
            }
        });
    }

    /**
     * The listener is stored before show() so that the display callback can reach it. With no
     * interstitial held, nothing shows and this listener hears nothing.
     */
    public void showInterstitial(InterstitialAdListener listener) {
        showListener = listener;
        if (interstitialAd != null)
            interstitialAd.show();
    }
}
