/*
 * Picks, loads and shows ads from the AdMob and Facebook SDK wrappers behind one process-wide
 * object that holds the ad unit IDs, a premium flag and an AdsControl configuration. Every entry
 * point first checks premium and adsControl.isAds(); when ads are off it hides the native slot or
 * runs the caller's continuation at once. Native slots and interstitial preloads follow the same
 * order: try the network named by the start of the priority string, fall back to the other network
 * if it is enabled, and finally hand off to a house-ads callback. Each interstitial close stores a
 * timestamp in shared preferences, so showInterstitialWithTime can enforce a minimum gap, and each
 * close also starts reloading. init must run while ads are enabled before any native or
 * interstitial call, because those return early while either ID holder is null.
 */
package g3.moduleadsmanager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.gson.Gson;

import g3.module.libfacebookads.MyFacebookAds;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import lib.admob.DialogLoadingForShowInterstitialAndVideo;
import lib.admob.MyAdMob;
import lib.admob.OnContinueListener;
import lib.mylibutils.MyLog;
import lib.mylibutils.UtilLibKotlin;
import lib.mylibutils.UtilLibSharePrefKotlin;

public class AdsManager {
    /**
     * Caps how many times showInterstitial re-runs initInterstitial after finding no ready
     * interstitial. The counter it is checked against only grows, so after 30 such misses on this
     * object no more reloads are started from the miss path.
     */
    private final int MAX_CALL_INIT_INTERSTITIAL = 30;
    /**
     * Taken from the runtime class, so a subclass would log under its own class name rather than
     * "AdsManager".
     */
    private final String TAG = getClass().getName();
    /**
     * Values for the type argument of showNativeAdsLagerStory. Only VIDEO and IMAGE are compared
     * there; BOTH, like any other string, keeps the default native unit ID.
     */
    public static final String TYPE_SOURCE_NATIVE_ONLY_VIDEO = "VIDEO";
    public static final String TYPE_SOURCE_NATIVE_ONLY_IMAGE = "IMAGE";
    public static final String TYPE_SOURCE_NATIVE_BOTH = "BOTH";

    /**
     * Shared-preferences key under which setAdsControl(String) stores the raw JSON text once Gson
     * has parsed it.
     */
    public final String KEY_SAVE_DATA_CONTROL_ADS_VIA_API = "KEY_SAVE_DATA_CONTROL_ADS_VIA_API";
    /**
     * Shared-preferences key that setAdsControl(AdsControl) reads when the configuration asks for
     * remote-config priority. It is only read in this class; the stored JSON has to be written
     * elsewhere.
     */
    public final String KEY_SAVE_DATA_REMOTE_CONFIG = "KEY_SAVE_DATA_REMOTE_CONFIG";

    /**
     * Compared case-insensitively against the start of adsControl.getPriority(). Any priority that
     * does not start with these letters, including an empty one, takes the Facebook-first path.
     */
    private final String ADMOB = "ADMOB";
    private final String FACEBOOK = "FACEBOOK";

    /**
     * When true, native slots are collapsed and interstitial and video callers continue at once.
     * Set only through setPremium, and checked again on each call, so a change affects only later
     * calls.
     */
    private boolean isPremium = false;
    /**
     * Set to true on AdMob impression or open and on Facebook display, and back to false on close
     * or dismiss. Readers get it through isAdsFullScreenShowing.
     */
    private boolean isAdsFullScreenShowing = false;
    /**
     * Counts reload attempts made by showInterstitial when no interstitial was ready; compared
     * with MAX_CALL_INIT_INTERSTITIAL.
     */
    private int countCallInitInterstitial = 0;
    /**
     * Shared instance created on the first getInstance call. The constructor is public, so objects
     * made with new have their own state and do not share this one's IDs or flags.
     */
    public static AdsManager Instance = null;

    final String tag = "AdsManager";

    //dataConfig
    public AdMobID adMobID = null;
    /**
     * Both ID holders are filled only by init. Every native and interstitial method returns
     * without loading anything while either is still null.
     */
    public FacebookID facebookID = null;

    /**
     * House-ads fallback for interstitials. It receives the caller's continuation and takes over
     * the job of calling onContinue, because the interstitial paths do not call the continuation
     * themselves when this is set.
     */
    private Function1<OnContinueListener, Unit> callLoadInterstitialWithHouseAds;

    /**
     * Returns whatever was last set, or null if nothing was set.
     */
    public Function1<OnContinueListener, Unit> getCallLoadInterstitialWithHouseAds() {
        return callLoadInterstitialWithHouseAds;
    }

    /**
     * Passing null switches the interstitial fallback back to calling the continuation directly.
     */
    public void setCallLoadInterstitialWithHouseAds(Function1<OnContinueListener, Unit> callLoadInterstitialWithHouseAds) {
        this.callLoadInterstitialWithHouseAds = callLoadInterstitialWithHouseAds;
    }

    /**
     * Log text for one initInterstitial run. It is reset at the start of each run and extended by
     * the asynchronous load callbacks, so each log line shows the whole path taken so far.
     */
    String logInitInterstitial = "initInterstitial-> ";
    /**
     * Preference key for the epoch-millisecond time of the last interstitial close, written by
     * startTimer and read by checkTime.
     */
    private final String keySaveTimeForShowInterstitial = "keySaveTimeForShowInterstitial";

    /**
     * Set to false just before showInterstitialWithTime posts its delayed show, and set back to
     * true only when that show's continuation runs. While it is false, further timed calls skip
     * the ad and continue at once, so two timed interstitials cannot overlap.
     */
    boolean isEndTimeDelay = true;

    /**
     * Starts as a default AdsControl from the constructor and is replaced by setAdsControl. All
     * enable flags and the network priority are read from it each time, not cached.
     */
    private AdsControl adsControl;

    /**
     * These three getters pass through to AdsControl. checkTime compares its argument with a
     * difference in milliseconds, so any of these values passed to showInterstitialWithTime is
     * read as milliseconds.
     */
    public int getTimeWaitForShowInterstitial90S() {
        return adsControl.getTimeWaitForShowInterstitial90S();
    }

    public int getTimeWaitForShowInterstitial30S() {
        return adsControl.getTimeWaitForShowInterstitial30S();
    }

    public int getTimeWaitForShowInterstitial60S() {
        return adsControl.getTimeWaitForShowInterstitial60S();
    }

    /**
     * Creates the shared instance lazily on the first call and logs when it does so. Later calls
     * return the same object.
     */
    public static AdsManager getInstance() {
        if (Instance == null) {
            Log.e("AdsManager", "new AdsManager");
            Instance = new AdsManager();
        }
        return Instance;
    }

    /**
     * A default AdsControl is created here so that isAds() and the other flags can be read before
     * any setAdsControl call.
     */
    public AdsManager() {
        adsControl = new AdsControl();
    }

    /**
     * Stores the IDs and starts both SDK wrappers. It returns without storing anything when
     * premium is on or ads are disabled at call time. In that case the IDs stay null and every
     * later load returns early, so init has to be called again after ads are enabled.
     */
    public void init(Activity activity, AdMobID adMobID, FacebookID facebookID,
                     boolean isRealse) {
        if (isPremium) {
            return;
        }
        if (!this.adsControl.isAds()) {
            return;
        }
        // The IDs are stored before the SDKs start, so the show methods can pass the guard as soon
        // as init returns, even while the SDKs are still starting.
        this.adMobID = adMobID;
        this.facebookID = facebookID;
        // The release flag is handed to both wrappers: here to AdMob, and below to Facebook
        // through its own init.
        MyAdMob.setRelease(isRealse);
        // AdMob is started only when its IDs were given, but Facebook is started regardless.
        if (adMobID != null)
            MyAdMob.init(activity, adMobID.getAppID());
        MyFacebookAds.getInstance().init(activity, isRealse);
    }

    /**
     * Collapses an ad slot. If the view has layout params, its height is set to 0, so the view
     * stays in the hierarchy with visibility unchanged; only a view without params is set to GONE.
     * A null layout is ignored.
     */
    private void hideLayoutAds(LinearLayout layoutAds) {
        if (layoutAds != null) {
            if (layoutAds.getLayoutParams() != null)
                layoutAds.getLayoutParams().height = 0;
            else
                layoutAds.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a large native slot. The loading view goes in first, then the preferred network is
     * tried. On failure the other network is tried if enabled, and as a last step the layout is
     * handed to callLoadNativeWithHouseAds. Example: priority "admob" upper-cases to "ADMOB" and
     * starts with it, so AdMob loads first; if it fails and Facebook native is enabled, Facebook
     * loads into the same layout; if that errors too, the house-ads callback gets the layout.
     */
    public void showNativeAdsLager(Activity activity, LinearLayout layoutAds,
                                   Function1<LinearLayout, Unit> callLoadNativeWithHouseAds) {
        // Premium and ads-off collapse the slot instead of only returning, so an empty placeholder
        // does not keep its space.
        if (isPremium) {
            hideLayoutAds(layoutAds);
            return;
        }

        if (!this.adsControl.isAds()) {
            hideLayoutAds(layoutAds);
            return;
        }

        // The null check comes after the two collapse checks because hideLayoutAds already
        // tolerates null.
        if (layoutAds == null) {
            return;
        }

        // Both IDs are null when init was never called, or was called while premium was on or ads
        // were off.
        if (facebookID == null || adMobID == null) {
            Log.e("AdsManager", "facebookID = " + facebookID + " adMobID = " + adMobID);
            return;
        }

        // The placeholder is added only when the slot is empty. A slot that already holds an ad
        // from an earlier call keeps showing it while the new request loads.
        View v_load = View.inflate(activity, R.layout.loading_ad_lager_for_admob_facebook, null);
        if (layoutAds.getChildCount() <= 0) {
            layoutAds.removeAllViews();
            layoutAds.addView(v_load);
        }
        // Both unit IDs are read once here and captured by the fallback listeners, so a later init
        // with new IDs does not change a load already under way.
        String FB_id = facebookID.getFBNative();
        String AM_id = adMobID.getIdNative();
        if (adsControl == null) {
            return;
        }
        // Priority match is a case-insensitive prefix test. For example, "AdMob_High" matches,
        // while "high_admob" goes to the Facebook-first branch.
        if (adsControl.getPriority().toUpperCase().startsWith(ADMOB.toUpperCase())) {

            // AdMob first. A successful load needs no work here; only a failure leads to the
            // fallback chain.
            if (adsControl.isNativeAdmob()) {
                MyAdMob.loadNativeSizeLager(activity, layoutAds, null, AM_id, R.layout.admob_native_ad_lager_layout,
                        new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();

                            }

                            @Override
                            public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError adError) {
                                super.onAdFailedToLoad(adError);

                                // The Facebook enable flag is read when the failure arrives, not
                                // when the request started, so a setAdsControl call in between
                                // changes which fallback runs.
                                if (adsControl.isNativeFacebook()) {
                                    MyFacebookAds.loadNativeAdLager(activity, FB_id, layoutAds, new NativeAdListener() {
                                        @Override
                                        public void onMediaDownloaded(Ad ad) {

                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            // Last step of the chain: the same slot, which may
                                            // still show the loading view, is given to the
                                            // house-ads callback to fill.
                                            if (callLoadNativeWithHouseAds != null)
                                                callLoadNativeWithHouseAds.invoke(layoutAds);
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {
                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {
                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {
                                        }

                                    });
                                } else {
                                    if (callLoadNativeWithHouseAds != null)
                                        callLoadNativeWithHouseAds.invoke(layoutAds);
                                }
                            }
                        },
                        MyAdMob.nativeLager);

            } else {
                // AdMob native is disabled under AdMob priority, so Facebook is tried directly
                // with no AdMob attempt.
                if (adsControl.isNativeFacebook()) {

                    MyFacebookAds.loadNativeAdLager(activity, FB_id, layoutAds, new NativeAdListener() {

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            if (callLoadNativeWithHouseAds != null)
                                callLoadNativeWithHouseAds.invoke(layoutAds);

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onMediaDownloaded(Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                } else {
                    // Neither network is enabled, so the house-ads callback runs synchronously
                    // inside this call.
                    if (callLoadNativeWithHouseAds != null)
                        callLoadNativeWithHouseAds.invoke(layoutAds);

                }
            }

        } else {
            // Facebook-first order is the mirror of the branch above: Facebook, then AdMob on
            // error, then house ads.
            if (adsControl.isNativeFacebook()) {
                MyFacebookAds.loadNativeAdLager(activity, FB_id, layoutAds, new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // The AdMob flag is read again at error time, as in the AdMob-first
                        // branch.
                        if (adsControl.isNativeAdmob()) {
                            MyAdMob.loadNativeSizeLager(activity, layoutAds, null, AM_id,
                                    R.layout.admob_native_ad_lager_layout,
                                    new AdListener() {
                                        // Only the failure is overridden on this fallback load, so
                                        // a successful AdMob load ends the chain without calling
                                        // anything.
                                        @Override
                                        public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError adError) {
                                            super.onAdFailedToLoad(adError);
                                            if (callLoadNativeWithHouseAds != null)
                                                callLoadNativeWithHouseAds.invoke(layoutAds);
                                        }
                                    },
                                    MyAdMob.nativeLager);
                        } else {
                            if (callLoadNativeWithHouseAds != null)
                                callLoadNativeWithHouseAds.invoke(layoutAds);

                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                });
            } else if (adsControl.isNativeAdmob()) {

                // Facebook native is off but AdMob is on, so AdMob is the only network tried
                // before house ads.
                MyAdMob.loadNativeSizeLager(activity, layoutAds, null, AM_id, R.layout.admob_native_ad_lager_layout,
                        new AdListener() {

                            @Override
                            public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError adError) {
                                super.onAdFailedToLoad(adError);

                                if (callLoadNativeWithHouseAds != null)
                                    callLoadNativeWithHouseAds.invoke(layoutAds);
                            }
                        },
                        MyAdMob.nativeLager);
            } else {
                // Neither network is enabled under Facebook priority; house ads take the slot
                // right away.
                if (callLoadNativeWithHouseAds != null)
                    callLoadNativeWithHouseAds.invoke(layoutAds);

            }
        }
    }


    /**
     * Same network order and fallback chain as showNativeAdsLager, but AdMob renders with the item
     * layout and the nativeLagerItem size, and the slot's existing children are not replaced by a
     * loading view. The Facebook attempt still uses loadNativeAdLager, so only the AdMob rendering
     * differs from the large slot.
     */
    public void showNativeAdsLagerItem(Activity activity, LinearLayout layoutAds,
                                       Function1<LinearLayout, Unit> callLoadNativeWithHouseAds) {
        if (isPremium) {
            hideLayoutAds(layoutAds);
            return;
        }


        // Unlike showNativeAdsLager there is no separate null check on layoutAds after this point,
        // so a null slot is only tolerated on the premium and ads-off paths.
        if (!this.adsControl.isAds()) {
            hideLayoutAds(layoutAds);
            return;
        }

        if (facebookID == null || adMobID == null) {
            return;
        }

        View v_load = View.inflate(activity, R.layout.loading_ad_lager_item_for_admob_facebook, null);

        // The Facebook ID is the same native unit used by the other native slots; only the AdMob
        // layout and size argument differ per slot type.
        String FB_id = facebookID.getFBNative();
        String AM_id = adMobID.getIdNative();
        if (adsControl == null) {
            return;
        }
        // Same case-insensitive prefix test on the priority as the other native methods.
        if (adsControl.getPriority().toUpperCase().startsWith(ADMOB.toUpperCase())) {

            if (adsControl.isNativeAdmob()) {
                MyAdMob.loadNativeSizeLager(activity, layoutAds, null, AM_id, R.layout.admob_native_ad_item_layout,
                        new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();

                            }

                            @Override
                            public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError adError) {
                                super.onAdFailedToLoad(adError);

                                // Fallback decision is read at failure time from the current
                                // adsControl.
                                if (adsControl.isNativeFacebook()) {
                                    MyFacebookAds.loadNativeAdLager(activity, FB_id, layoutAds, new NativeAdListener() {
                                        @Override
                                        public void onMediaDownloaded(Ad ad) {

                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            if (callLoadNativeWithHouseAds != null)
                                                callLoadNativeWithHouseAds.invoke(layoutAds);
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {
                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {
                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {
                                        }

                                    });
                                } else {
                                    // AdMob failed and Facebook native is off, so house ads
                                    // receive the slot.
                                    if (callLoadNativeWithHouseAds != null)
                                        callLoadNativeWithHouseAds.invoke(layoutAds);
                                }
                            }
                        },
                        MyAdMob.nativeLagerItem);

            } else {
                // AdMob native is disabled, so Facebook is tried without an AdMob attempt first.
                if (adsControl.isNativeFacebook()) {

                    MyFacebookAds.loadNativeAdLager(activity, FB_id, layoutAds, new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {

                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            if (callLoadNativeWithHouseAds != null)
                                callLoadNativeWithHouseAds.invoke(layoutAds);
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }

                    });
                } else {
                    if (callLoadNativeWithHouseAds != null)
                        callLoadNativeWithHouseAds.invoke(layoutAds);
                }
            }

        } else {
            // Facebook-first order for item slots; the AdMob fallback below also uses the item
            // layout.
            if (adsControl.isNativeFacebook()) {
                MyFacebookAds.loadNativeAdLager(activity, FB_id, layoutAds, new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Facebook errored; AdMob is tried next only if its native flag is on at
                        // this moment.
                        if (adsControl.isNativeAdmob()) {
                            MyAdMob.loadNativeSizeLager(activity, layoutAds, null, AM_id,
                                    R.layout.admob_native_ad_item_layout,
                                    new AdListener() {
                                        @Override
                                        public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError adError) {
                                            super.onAdFailedToLoad(adError);
                                            if (callLoadNativeWithHouseAds != null)
                                                callLoadNativeWithHouseAds.invoke(layoutAds);
                                        }
                                    },
                                    MyAdMob.nativeLagerItem);
                        } else {
                            if (callLoadNativeWithHouseAds != null)
                                callLoadNativeWithHouseAds.invoke(layoutAds);

                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                });
            } else if (adsControl.isNativeAdmob()) {

                // Only AdMob is enabled here; its failure is the single way to reach house ads.
                MyAdMob.loadNativeSizeLager(activity, layoutAds, null, AM_id, R.layout.admob_native_ad_item_layout,
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError adError) {
                                super.onAdFailedToLoad(adError);
                                if (callLoadNativeWithHouseAds != null)
                                    callLoadNativeWithHouseAds.invoke(layoutAds);
                            }
                        },
                        MyAdMob.nativeLagerItem);
            } else {
                if (callLoadNativeWithHouseAds != null)
                    callLoadNativeWithHouseAds.invoke(layoutAds);

            }
        }
    }

    /**
     * Story slot: the type chooses which AdMob native unit is used. VIDEO selects
     * getIdNativeVideo, IMAGE selects getIdNativeImage, and anything else keeps getIdNative.
     * Facebook always uses its one native ID. type must be non-null once the ID checks pass,
     * because equals is called on it. No loading view is inserted for this slot.
     */
    public void showNativeAdsLagerStory(Activity activity, LinearLayout layoutAds, String type,
                                        Function1<LinearLayout, Unit> callLoadNativeWithHouseAds) {
        if (isPremium) {
            hideLayoutAds(layoutAds);
            return;
        }

        if (!this.adsControl.isAds()) {
            hideLayoutAds(layoutAds);
            return;
        }

        if (facebookID == null || adMobID == null) {
            return;
        }

        // For example, type "IMAGE" sets AM_id to the image unit, and all AdMob attempts below,
        // including fallbacks, use that unit.
        String FB_id = facebookID.getFBNative();
        String AM_id = adMobID.getIdNative();
        // The comparison is case-sensitive, so "video" in lower case falls through and keeps the
        // default native unit.
        if (type.equals(TYPE_SOURCE_NATIVE_ONLY_VIDEO)) {
            AM_id = adMobID.getIdNativeVideo();
        } else if (type.equals(TYPE_SOURCE_NATIVE_ONLY_IMAGE)) {
            AM_id = adMobID.getIdNativeImage();
        }
        if (adsControl == null)
            return;
        // Same priority test as the other slots; the AdMob side renders with the story layout and
        // the nativeLagerStrory size.
        if (adsControl.getPriority().toUpperCase().startsWith(ADMOB.toUpperCase())) {

            if (adsControl.isNativeAdmob()) {

                // AdMob first for story slots, with Facebook as the fallback on failure.
                MyAdMob.loadNativeSizeLager(activity, layoutAds, null, AM_id, R.layout.admob_native_ad_story_layout,
                        new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();

                            }

                            @Override
                            public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError adError) {
                                // Failure path: the Facebook flag decides between a Facebook retry
                                // and house ads.
                                super.onAdFailedToLoad(adError);

                                if (adsControl.isNativeFacebook()) {
                                    MyFacebookAds.loadNativeAdLager(activity, FB_id, layoutAds, new NativeAdListener() {
                                        @Override
                                        public void onMediaDownloaded(Ad ad) {

                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            if (callLoadNativeWithHouseAds != null)
                                                callLoadNativeWithHouseAds.invoke(layoutAds);

                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {

                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {

                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }
                                    });
                                } else {

                                    if (callLoadNativeWithHouseAds != null)
                                        callLoadNativeWithHouseAds.invoke(layoutAds);
                                }
                            }
                        },
                        MyAdMob.nativeLagerStrory);

            } else {
                // AdMob native is disabled under AdMob priority; Facebook goes first and house ads
                // follow on error.
                if (adsControl.isNativeFacebook()) {
                    MyFacebookAds.loadNativeAdLager(activity, FB_id, layoutAds, new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            if (callLoadNativeWithHouseAds != null)
                                callLoadNativeWithHouseAds.invoke(layoutAds);
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                } else {
                    if (callLoadNativeWithHouseAds != null)
                        callLoadNativeWithHouseAds.invoke(layoutAds);

                }
            }

        } else {
            // Facebook-first order for story slots.
            if (adsControl.isNativeFacebook()) {
                // AM_id may have been reassigned above, so it is not effectively final and cannot
                // be captured by the anonymous listener. This copy is what the listener captures;
                // the direct calls below can use AM_id itself.
                String finalAM_id = AM_id;
                MyFacebookAds.loadNativeAdLager(activity, FB_id, layoutAds, new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Facebook errored; AdMob with the chosen story unit is tried if its flag
                        // is on now.
                        if (adsControl.isNativeAdmob()) {
                            MyAdMob.loadNativeSizeLager(activity, layoutAds, null, finalAM_id,
                                    R.layout.admob_native_ad_story_layout,
                                    new AdListener() {
                                        @Override
                                        public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError adError) {
                                            super.onAdFailedToLoad(adError);
                                            if (callLoadNativeWithHouseAds != null)
                                                callLoadNativeWithHouseAds.invoke(layoutAds);
                                        }
                                    },
                                    MyAdMob.nativeLagerStrory);
                        } else {
                            // No AdMob fallback is enabled, so house ads take the story slot.
                            if (callLoadNativeWithHouseAds != null)
                                callLoadNativeWithHouseAds.invoke(layoutAds);

                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                });
            } else if (adsControl.isNativeAdmob()) {

                // Only AdMob is enabled; house ads follow its failure.
                MyAdMob.loadNativeSizeLager(activity, layoutAds, null, AM_id, R.layout.admob_native_ad_story_layout,
                        new AdListener() {

                            @Override
                            public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError adError) {
                                super.onAdFailedToLoad(adError);
                                if (callLoadNativeWithHouseAds != null)
                                    callLoadNativeWithHouseAds.invoke(layoutAds);
                            }
                        },
                        MyAdMob.nativeLagerStrory);
            } else {
                if (callLoadNativeWithHouseAds != null)
                    callLoadNativeWithHouseAds.invoke(layoutAds);

            }
        }
    }


    /**
     * Full-screen native slot. Unlike the other slots it always clears the layout and inserts a
     * full-size loading view, so layoutAds must be non-null once the early checks pass.
     * callBackIsLoad runs when either network loads. callBackIsClick runs only on Facebook clicks,
     * because none of the AdMob listeners here handle clicks.
     */
    public void showNativeAdsFull(Activity activity, LinearLayout layoutAds, Function0<Unit> callBackIsLoad, Function0<Unit> callBackIsClick,
                                  Function1<LinearLayout, Unit> callLoadNativeWithHouseAds) {
        if (isPremium) {
            hideLayoutAds(layoutAds);
            return;
        }


        if (!this.adsControl.isAds()) {
            hideLayoutAds(layoutAds);
            return;
        }

        // Returning here leaves the slot as it was, with no loading view, because the view is
        // inserted only after this check.
        if (facebookID == null || adMobID == null) {
            return;
        }

        // The previous content, including an ad already showing, is removed before the new load
        // starts.
        View v = View.inflate(activity, R.layout.loading_ad_full_for_admob_facebook, null);
        layoutAds.removeAllViews();
        layoutAds.addView(v);
        // Replaces the params that addView gave the child, so the loading view fills the slot in
        // both directions.
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Unit IDs are captured once for all listeners in this call.
        String FB_id = facebookID.getFBNative();
        String AM_id = adMobID.getIdNative();
        if (adsControl == null)
            return;
        if (adsControl.getPriority().toUpperCase().startsWith(ADMOB.toUpperCase())) {

            if (adsControl.isNativeAdmob()) {
                // The AdMob request uses the full layout but passes the nativeLager size argument,
                // the same one the large slot uses.
                MyAdMob.loadNativeSizeLager(activity, layoutAds, null, AM_id,
                        R.layout.admob_native_ad_full_layout,
                        new AdListener() {
                            // The load callback is wired here only for the full slot; the smaller
                            // slots leave AdMob onAdLoaded empty.
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                if (callBackIsLoad != null)
                                    callBackIsLoad.invoke();
                            }

                            @Override
                            public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError adError) {
                                super.onAdFailedToLoad(adError);

                                // After an AdMob failure, Facebook is tried with its full-screen
                                // loader if enabled.
                                if (adsControl.isNativeFacebook()) {
                                    // This Facebook listener reports both load and click to the
                                    // caller, in addition to passing errors on to house ads.
                                    MyFacebookAds.loadNativeAdFull(activity, FB_id, layoutAds, new NativeAdListener() {
                                        @Override
                                        public void onMediaDownloaded(Ad ad) {

                                        }

                                        // Both networks have now failed, so house ads get the
                                        // slot.
                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            if (callLoadNativeWithHouseAds != null)
                                                callLoadNativeWithHouseAds.invoke(layoutAds);
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {
                                            // This can fire after the AdMob attempt already
                                            // failed, so the caller's load callback does not say
                                            // which network supplied the ad.
                                            if (callBackIsLoad != null)
                                                callBackIsLoad.invoke();
                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {
                                            if (callBackIsClick != null)
                                                callBackIsClick.invoke();
                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }
                                    });
                                } else {
                                    if (callLoadNativeWithHouseAds != null)
                                        callLoadNativeWithHouseAds.invoke(layoutAds);
                                }
                            }
                        },
                        MyAdMob.nativeLager);

            } else {
                // AdMob native is disabled; Facebook is the only network tried, with house ads
                // after it.
                if (adsControl.isNativeFacebook()) {

                    // Same load and click reporting as the fallback listener above.
                    MyFacebookAds.loadNativeAdFull(activity, FB_id, layoutAds, new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {

                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            if (callLoadNativeWithHouseAds != null)
                                callLoadNativeWithHouseAds.invoke(layoutAds);
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            if (callBackIsLoad != null)
                                callBackIsLoad.invoke();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            if (callBackIsClick != null)
                                callBackIsClick.invoke();
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }

                    });
                } else {
                    if (callLoadNativeWithHouseAds != null)
                        callLoadNativeWithHouseAds.invoke(layoutAds);

                }
            }

        } else {
            // Facebook-first order for the full slot, with AdMob as the fallback on error.
            if (adsControl.isNativeFacebook()) {
                MyFacebookAds.loadNativeAdFull(activity, FB_id, layoutAds, new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Facebook failed; AdMob is tried if enabled, and its load is also
                        // reported through callBackIsLoad.
                        if (adsControl.isNativeAdmob()) {
                            MyAdMob.loadNativeSizeLager(activity, layoutAds, null, AM_id,
                                    R.layout.admob_native_ad_full_layout,
                                    new AdListener() {
                                        @Override
                                        public void onAdLoaded() {
                                            super.onAdLoaded();
                                            if (callBackIsLoad != null)
                                                callBackIsLoad.invoke();
                                        }

                                        @Override
                                        public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError adError) {
                                            super.onAdFailedToLoad(adError);
                                            if (callLoadNativeWithHouseAds != null)
                                                callLoadNativeWithHouseAds.invoke(layoutAds);
                                        }
                                    },
                                    MyAdMob.nativeLager);
                        } else {
                            if (callLoadNativeWithHouseAds != null)
                                callLoadNativeWithHouseAds.invoke(layoutAds);

                        }
                    }

                    // Facebook success under Facebook priority notifies the caller directly.
                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (callBackIsLoad != null)
                            callBackIsLoad.invoke();
                    }

                    // Clicks are reported for Facebook ads only.
                    @Override
                    public void onAdClicked(Ad ad) {
                        if (callBackIsClick != null)
                            callBackIsClick.invoke();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                });
            } else if (adsControl.isNativeAdmob()) {

                // Only AdMob is enabled; a load reports through callBackIsLoad and a failure goes
                // to house ads.
                MyAdMob.loadNativeSizeLager(activity, layoutAds, null, AM_id,
                        R.layout.admob_native_ad_full_layout,
                        new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                if (callBackIsLoad != null)
                                    callBackIsLoad.invoke();
                            }

                            @Override
                            public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError adError) {
                                super.onAdFailedToLoad(adError);
                                if (callLoadNativeWithHouseAds != null)
                                    callLoadNativeWithHouseAds.invoke(layoutAds);
                            }
                        },
                        MyAdMob.nativeLager);
            } else {
                if (callLoadNativeWithHouseAds != null)
                    callLoadNativeWithHouseAds.invoke(layoutAds);

            }
        }
    }

    /**
     * Native slot at 50dp. Same network order and fallback chain as the large slot. The AdMob
     * request passes no layout resource, only the native50dp size argument, and Facebook uses its
     * own 50dp loader. layoutAds must be non-null once the checks pass, because its children are
     * counted.
     */
    public void showNativeAds50dp(Activity activity, LinearLayout layoutAds,
                                  Function1<LinearLayout, Unit> callLoadNativeWithHouseAds) {
        if (isPremium) {
            hideLayoutAds(layoutAds);
            return;
        }

        if (!this.adsControl.isAds()) {
            hideLayoutAds(layoutAds);
            return;
        }


        // Missing IDs return before any loading view is added.
        if (facebookID == null || adMobID == null) {
            return;
        }

        // The loading view is inflated on every call but added only to an empty slot, so a shown
        // ad stays in place during a reload.
        View v_load = View.inflate(activity, R.layout.loading_ad_50dp_for_admob_facebook, null);
        if (layoutAds.getChildCount() <= 0) {
            layoutAds.removeAllViews();
            layoutAds.addView(v_load);
        }
        // Both IDs are captured once for every listener below.
        String FB_id = facebookID.getFBNative();
        String AM_id = adMobID.getIdNative();
        if (adsControl == null)
            return;
        // Same case-insensitive prefix test on the priority string.
        if (adsControl.getPriority().toUpperCase().startsWith(ADMOB.toUpperCase())) {

            if (adsControl.isNativeAdmob()) {
                // AdMob first. This overload has no layout argument, so the layout choice rests on
                // native50dp inside the wrapper.
                MyAdMob.loadNativeSizeLager(activity, layoutAds, null, AM_id,
                        new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();

                            }

                            @Override
                            public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError adError) {
                                super.onAdFailedToLoad(adError);

                                // The fallback flag is read when the AdMob failure arrives.
                                if (adsControl.isNativeFacebook()) {
                                    // The Facebook fallback only forwards errors to house ads;
                                    // success and clicks are not reported to the caller.
                                    MyFacebookAds.loadNativeAd50(activity, FB_id, layoutAds, new NativeAdListener() {
                                        @Override
                                        public void onMediaDownloaded(Ad ad) {

                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            if (callLoadNativeWithHouseAds != null)
                                                callLoadNativeWithHouseAds.invoke(layoutAds);

                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {

                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {

                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }
                                    });
                                } else {
                                    if (callLoadNativeWithHouseAds != null)
                                        callLoadNativeWithHouseAds.invoke(layoutAds);
                                }
                            }
                        },
                        MyAdMob.native50dp);

            } else {
                // AdMob native is disabled; Facebook 50dp goes straight away.
                if (adsControl.isNativeFacebook()) {
                    MyFacebookAds.loadNativeAd50(activity, FB_id, layoutAds, new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {

                        }


                        @Override
                        public void onError(Ad ad, AdError adError) {
                            if (callLoadNativeWithHouseAds != null)
                                callLoadNativeWithHouseAds.invoke(layoutAds);

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }

                    });
                } else {
                    if (callLoadNativeWithHouseAds != null)
                        callLoadNativeWithHouseAds.invoke(layoutAds);

                }
            }

        } else {
            // Facebook-first order for the 50dp slot.
            if (adsControl.isNativeFacebook()) {
                MyFacebookAds.loadNativeAd50(activity, FB_id, layoutAds, new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // After a Facebook error, AdMob is tried with the same 50dp size if
                        // enabled.
                        if (adsControl.isNativeAdmob()) {
                            // Only the failure matters on this fallback load; success ends the
                            // chain.
                            MyAdMob.loadNativeSizeLager(activity, layoutAds, null, AM_id,
                                    new AdListener() {
                                        @Override
                                        public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError adError) {
                                            super.onAdFailedToLoad(adError);
                                            if (callLoadNativeWithHouseAds != null)
                                                callLoadNativeWithHouseAds.invoke(layoutAds);
                                        }
                                    },
                                    MyAdMob.native50dp);
                        } else {
                            if (callLoadNativeWithHouseAds != null)
                                callLoadNativeWithHouseAds.invoke(layoutAds);

                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                });
            } else if (adsControl.isNativeAdmob()) {

                // Only AdMob is enabled; house ads follow its failure.
                MyAdMob.loadNativeSizeLager(activity, layoutAds, null, AM_id,
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError adError) {
                                super.onAdFailedToLoad(adError);
                                if (callLoadNativeWithHouseAds != null)
                                    callLoadNativeWithHouseAds.invoke(layoutAds);
                            }
                        },
                        MyAdMob.native50dp);

            } else {
                if (callLoadNativeWithHouseAds != null)
                    callLoadNativeWithHouseAds.invoke(layoutAds);

            }
        }
    }

    /**
     * Small native slot with the same chain as the 50dp slot: AdMob gets no layout resource and
     * the nativeSmall size, and Facebook uses its small loader. layoutAds must be non-null once
     * the checks pass.
     */
    public void showNativeAdsSmall(Activity activity, LinearLayout layoutAds,
                                   Function1<LinearLayout, Unit> callLoadNativeWithHouseAds) {
        if (isPremium) {
            hideLayoutAds(layoutAds);
            return;
        }

        if (!this.adsControl.isAds()) {
            hideLayoutAds(layoutAds);
            return;
        }


        if (facebookID == null || adMobID == null) {
            return;
        }

        // Inflated every time but added only when the slot has no children.
        View v_load = View.inflate(activity, R.layout.loading_ad_small_for_admob_facebook, null);
        // An empty slot gets the loading view; a filled one keeps its ad until the new load
        // replaces it.
        if (layoutAds.getChildCount() <= 0) {
            layoutAds.removeAllViews();
            layoutAds.addView(v_load);
        }
        // Native IDs are shared by all slot sizes; the size argument and loader choose the format.
        String FB_id = facebookID.getFBNative();
        String AM_id = adMobID.getIdNative();
        if (adsControl == null)
            return;
        if (adsControl.getPriority().toUpperCase().startsWith(ADMOB.toUpperCase())) {

            if (adsControl.isNativeAdmob()) {
                // AdMob first, falling back to Facebook small on failure.
                MyAdMob.loadNativeSizeLager(activity, layoutAds, null, AM_id,
                        new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();

                            }

                            @Override
                            public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError adError) {
                                super.onAdFailedToLoad(adError);

                                if (adsControl.isNativeFacebook()) {
                                    // A Facebook error here is the last network failure, so house
                                    // ads follow.
                                    MyFacebookAds.loadNativeAdSmall(activity, FB_id, layoutAds, new NativeAdListener() {
                                        @Override
                                        public void onMediaDownloaded(Ad ad) {

                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            if (callLoadNativeWithHouseAds != null)
                                                callLoadNativeWithHouseAds.invoke(layoutAds);

                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {

                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {

                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }
                                    });
                                } else {
                                    if (callLoadNativeWithHouseAds != null)
                                        callLoadNativeWithHouseAds.invoke(layoutAds);
                                }
                            }
                        },
                        MyAdMob.nativeSmall);

            } else {
                // AdMob native is disabled; Facebook small is tried alone before house ads.
                if (adsControl.isNativeFacebook()) {
                    MyFacebookAds.loadNativeAdSmall(activity, FB_id, layoutAds, new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {

                        }


                        @Override
                        public void onError(Ad ad, AdError adError) {
                            if (callLoadNativeWithHouseAds != null)
                                callLoadNativeWithHouseAds.invoke(layoutAds);

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }

                    });
                } else {
                    if (callLoadNativeWithHouseAds != null)
                        callLoadNativeWithHouseAds.invoke(layoutAds);

                }
            }

        } else {
            // Facebook-first order for small slots.
            if (adsControl.isNativeFacebook()) {
                MyFacebookAds.loadNativeAdSmall(activity, FB_id, layoutAds, new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // AdMob fallback is tried only if enabled when the Facebook error arrives.
                        if (adsControl.isNativeAdmob()) {
                            MyAdMob.loadNativeSizeLager(activity, layoutAds, null, AM_id,
                                    new AdListener() {
                                        @Override
                                        public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError adError) {
                                            super.onAdFailedToLoad(adError);
                                            if (callLoadNativeWithHouseAds != null)
                                                callLoadNativeWithHouseAds.invoke(layoutAds);
                                        }
                                    },
                                    MyAdMob.nativeSmall);
                        } else {
                            if (callLoadNativeWithHouseAds != null)
                                callLoadNativeWithHouseAds.invoke(layoutAds);

                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                });
            } else if (adsControl.isNativeAdmob()) {

                // Only AdMob is enabled for native; its failure hands the slot to house ads.
                MyAdMob.loadNativeSizeLager(activity, layoutAds, null, AM_id,
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError adError) {
                                super.onAdFailedToLoad(adError);
                                if (callLoadNativeWithHouseAds != null)
                                    callLoadNativeWithHouseAds.invoke(layoutAds);
                            }
                        },
                        MyAdMob.nativeSmall);

            } else {
                // No native network is enabled, so house ads run synchronously.
                if (callLoadNativeWithHouseAds != null)
                    callLoadNativeWithHouseAds.invoke(layoutAds);

            }
        }
    }

    /**
     * Native slot of the 180 size. The chain is the same as the large slot, with an explicit null
     * check on the layout, the admob_native_ad_180_layout and native180 size for AdMob, and
     * Facebook's 180 loader.
     */
    public void showNativeAds180(Activity activity, LinearLayout layoutAds,
                                 Function1<LinearLayout, Unit> callLoadNativeWithHouseAds) {
        if (isPremium) {
            hideLayoutAds(layoutAds);
            return;
        }


        if (!this.adsControl.isAds()) {
            hideLayoutAds(layoutAds);
            return;
        }

        // A null slot with ads on returns quietly here, before any view work.
        if (layoutAds == null) {
            return;
        }

        if (facebookID == null || adMobID == null) {
            return;
        }

        // The loading view is added only to an empty slot, so an ad already shown stays visible.
        View v_load = View.inflate(activity, R.layout.loading_ad_180_for_admob_facebook, null);
        if (layoutAds.getChildCount() <= 0) {
            layoutAds.removeAllViews();
            layoutAds.addView(v_load);
        }
        String FB_id = facebookID.getFBNative();
        String AM_id = adMobID.getIdNative();
        if (adsControl == null)
            return;
        if (adsControl.getPriority().toUpperCase().startsWith(ADMOB.toUpperCase())) {

            if (adsControl.isNativeAdmob()) {
                // AdMob first, with the 180 layout.
                MyAdMob.loadNativeSizeLager(activity, layoutAds, null, AM_id, R.layout.admob_native_ad_180_layout,
                        new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();

                            }

                            @Override
                            public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError adError) {
                                super.onAdFailedToLoad(adError);

                                if (adsControl.isNativeFacebook()) {
                                    // Facebook 180 fallback after an AdMob failure; only its error
                                    // is acted on.
                                    MyFacebookAds.loadNativeAd180(activity, FB_id, layoutAds, new NativeAdListener() {
                                        @Override
                                        public void onMediaDownloaded(Ad ad) {

                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            if (callLoadNativeWithHouseAds != null)
                                                callLoadNativeWithHouseAds.invoke(layoutAds);

                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {

                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {

                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }
                                    });
                                } else {
                                    if (callLoadNativeWithHouseAds != null)
                                        callLoadNativeWithHouseAds.invoke(layoutAds);
                                }
                            }
                        },
                        MyAdMob.native180);

            } else {
                if (adsControl.isNativeFacebook()) {
                    // AdMob native is disabled; Facebook 180 goes first.
                    MyFacebookAds.loadNativeAd180(activity, FB_id, layoutAds, new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {

                        }


                        @Override
                        public void onError(Ad ad, AdError adError) {
                            if (callLoadNativeWithHouseAds != null)
                                callLoadNativeWithHouseAds.invoke(layoutAds);

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }

                    });
                } else {
                    if (callLoadNativeWithHouseAds != null)
                        callLoadNativeWithHouseAds.invoke(layoutAds);

                }
            }

        } else {
            if (adsControl.isNativeFacebook()) {
                // Facebook-first order for the 180 slot.
                MyFacebookAds.loadNativeAd180(activity, FB_id, layoutAds, new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // AdMob fallback, with the same 180 layout, is tried only if enabled at
                        // error time.
                        if (adsControl.isNativeAdmob()) {
                            // The fallback uses the same layout and size as the direct AdMob
                            // request, so a slot looks the same whichever route filled it.
                            MyAdMob.loadNativeSizeLager(activity, layoutAds, null, AM_id,
                                    R.layout.admob_native_ad_180_layout,
                                    new AdListener() {
                                        @Override
                                        public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError adError) {
                                            super.onAdFailedToLoad(adError);
                                            if (callLoadNativeWithHouseAds != null)
                                                callLoadNativeWithHouseAds.invoke(layoutAds);
                                        }
                                    },
                                    MyAdMob.native180);
                        } else {
                            if (callLoadNativeWithHouseAds != null)
                                callLoadNativeWithHouseAds.invoke(layoutAds);

                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                });
            } else if (adsControl.isNativeAdmob()) {

                // Only AdMob is enabled; house ads follow its failure.
                MyAdMob.loadNativeSizeLager(activity, layoutAds, null, AM_id, R.layout.admob_native_ad_180_layout,
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError adError) {
                                super.onAdFailedToLoad(adError);
                                if (callLoadNativeWithHouseAds != null)
                                    callLoadNativeWithHouseAds.invoke(layoutAds);
                            }
                        },
                        MyAdMob.native180);

            } else {
                if (callLoadNativeWithHouseAds != null)
                    callLoadNativeWithHouseAds.invoke(layoutAds);

            }
        }
    }

    /**
     * Preloads one interstitial in the network order set by the priority, so that showInterstitial
     * can later find it ready. Under AdMob priority, an AdMob load failure starts a Facebook load
     * if enabled. Under Facebook priority, a Facebook error starts an AdMob load if enabled. With
     * neither flag on nothing is loaded, and showInterstitial then goes to house ads. It is called
     * by showInterstitial after each close and on misses.
     */
    public void initInterstitial(Activity activity) {
        // Resetting the shared log text keeps one run's path from running into the last one's.
        logInitInterstitial = "initInterstitial-> ";
        // Returns without touching either SDK, so any ad already loaded stays loaded.
        if (isPremium || !this.adsControl.isAds()) {
            logInitInterstitial += " return check isPremium and adsControl";
            Log.d(TAG, logInitInterstitial);
            return;
        }
        // IDs are null until init has run with ads enabled.
        if (facebookID == null || adMobID == null) {
            return;
        }
        // Interstitial unit IDs are read once and captured by the fallback listeners.
        String FB_id = facebookID.getFBInterstitial();
        String AM_id = adMobID.getIdInterstitial();
        if (adsControl == null)
            return;

        // Same case-insensitive prefix test as the native slots.
        if (adsControl.getPriority().toUpperCase().startsWith(ADMOB.toUpperCase())) {
            logInitInterstitial += "Priority ADMOB-> ";
            Log.d(TAG, logInitInterstitial);
            // AdMob first. A Facebook load is started only from this listener's failure callback.
            if (adsControl.isInterstitialAdmob()) {
                logInitInterstitial += " InterstitialAdmob = true-> ";

                Log.d(TAG, logInitInterstitial);

                // This listener sets the full-screen flag on impression or open. It does not start
                // the timer on close; showInterstitial passes its own listener when it shows the
                // ad, and that one handles closing.
                MyAdMob.reloadInterstitial(activity, AM_id, new AdListener() {

                    // An AdMob load failure is the only thing that starts a Facebook preload on
                    // this path.
                    @Override
                    public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        logInitInterstitial += " Admob interstitial onAdFailedToLoad -> ";
                        Log.d(TAG, logInitInterstitial);
                        // The Facebook flag is read when the failure arrives.
                        if (adsControl.isInterstitialFacebook()) {
                            logInitInterstitial += " start load Facebook -> ";
                            Log.d(TAG, logInitInterstitial);
                            // This listener only tracks the full-screen flag and logs. Timer,
                            // continuation and reload are handled by the listener passed to
                            // showInterstitial.
                            MyFacebookAds.getInstance().loadInterstitial(activity, FB_id, new InterstitialAdListener() {
                                // Marks a full-screen ad as on screen while the Facebook
                                // interstitial is displayed.
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                    setAdsFullScreenShowing(true);
                                }

                                // Clears the flag when the user dismisses the ad.
                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    setAdsFullScreenShowing(false);
                                }

                                // A Facebook error here ends the preload with nothing loaded,
                                // because no further fallback is tried.
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    logInitInterstitial += " interstitial Facebook onError";
                                    Log.d(TAG, logInitInterstitial);
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    logInitInterstitial += " interstitial Facebook onAdLoaded";
                                    Log.d(TAG, logInitInterstitial);
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }
                            });
                        }


                    }

                    // Impression and open both set the flag, so whichever AdMob reports first
                    // marks the ad as on screen.
                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        setAdsFullScreenShowing(true);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        setAdsFullScreenShowing(true);
                    }

                    // A successful AdMob load is only logged; showInterstitial checks readiness
                    // itself through MyAdMob.isLoadedInterstitial.
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        logInitInterstitial += " Admob interstitial onAdLoaded";
                        Log.d(TAG, logInitInterstitial);
                    }
                });

            } else if (adsControl.isInterstitialFacebook()) {
                // AdMob interstitials are disabled under AdMob priority, so only Facebook is
                // preloaded, with flag tracking but no fallback.
                MyFacebookAds.getInstance().loadInterstitial(activity, FB_id, new InterstitialAdListener() {

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        setAdsFullScreenShowing(true);
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        setAdsFullScreenShowing(false);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
            }
        } else {
            // Any priority not starting with ADMOB lands here.
            logInitInterstitial += "Priority FACEBOOK-> ";
            Log.d(TAG, logInitInterstitial);
            // Facebook first; AdMob is preloaded only if the Facebook load errors.
            if (adsControl.isInterstitialFacebook()) {
                // Besides the flag tracking, this listener is where the AdMob fallback starts.
                MyFacebookAds.getInstance().loadInterstitial(activity, FB_id, new InterstitialAdListener() {

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        setAdsFullScreenShowing(true);
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        setAdsFullScreenShowing(false);
                    }

                    // Error is the only trigger for the AdMob fallback on this path; a successful
                    // Facebook load just logs.
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        logInitInterstitial += "Interstitial onError FACEBOOK-> ";
                        Log.d(TAG, logInitInterstitial);
                        // The AdMob flag is read when the Facebook error arrives.
                        if (adsControl.isInterstitialAdmob()) {
                            logInitInterstitial += "Start load Admob-> ";
                            Log.d(TAG, logInitInterstitial);
                            // Unlike the AdMob-first listener, this one also starts the gap timer
                            // on close.
                            MyAdMob.reloadInterstitial(activity, AM_id, new AdListener() {
                                // Close stamps the time before clearing the flag, so the timestamp
                                // is already stored when the flag reads false.
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    //Admob Interstitial done start time
                                    startTimer();
                                    setAdsFullScreenShowing(false);
                                }

                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();
                                    setAdsFullScreenShowing(true);
                                }

                                @Override
                                public void onAdOpened() {
                                    super.onAdOpened();
                                    setAdsFullScreenShowing(true);
                                }


                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    logInitInterstitial += "Interstitial onAdLoaded Admob";
                                    Log.d(TAG, logInitInterstitial);
                                }

                                // An AdMob failure after a Facebook error ends this run with
                                // nothing loaded; the next showInterstitial miss may start another
                                // run.
                                @Override
                                public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError adError) {
                                    super.onAdFailedToLoad(adError);
                                    logInitInterstitial += "Interstitial onAdFailedToLoad Admob";
                                    Log.d(TAG, logInitInterstitial);
                                }
                            });
                        }
                    }

                    // Success is only logged; readiness is checked later through
                    // isLoadedInterstitial.
                    @Override
                    public void onAdLoaded(Ad ad) {
                        logInitInterstitial += "Interstitial onAdLoaded Facebook";
                        Log.d(TAG, logInitInterstitial);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
            } else if (adsControl.isInterstitialAdmob()) {

                // Facebook interstitials are off, so AdMob is preloaded with no listener: no flag
                // updates or log lines come from this load.
                MyAdMob.reloadInterstitial(activity, AM_id, null);
            }
        }
    }


    /**
     * Shows a ready interstitial, or continues without one. The network named by the priority is
     * checked first, then the other; each must be loaded and enabled. On close or dismiss the
     * timer is stamped, the continuation runs, a new preload starts and the full-screen flag is
     * cleared, in that order. On a miss the continuation goes to house ads if set, otherwise
     * straight to onContinue, and a reload is started while under the retry cap.
     */
    public void showInterstitial(Activity activity, OnContinueListener onContinueListenerParam) {
        // Premium or ads-off callers continue synchronously, and no house ads are offered.
        if (isPremium || !this.adsControl.isAds()) {
            if (onContinueListenerParam != null) {
                onContinueListenerParam.onContinue();
            }
            return;
        }

        if (adsControl == null) {
            if (callLoadInterstitialWithHouseAds != null) {
                callLoadInterstitialWithHouseAds.invoke(onContinueListenerParam);
            } else {
                if (onContinueListenerParam != null) {
                    onContinueListenerParam.onContinue();
                }
            }
            return;
        }
        // Only the order of the two readiness checks depends on priority; either network can serve
        // the ad on both paths.
        if (adsControl.getPriority().toUpperCase().startsWith(ADMOB.toUpperCase())) {
            // An AdMob ad loaded while AdMob interstitials are disabled is skipped, and the
            // Facebook check runs next.
            if ((MyAdMob.isLoadedInterstitial() && adsControl.isInterstitialAdmob())) {
                // This listener, not the one given at preload time, drives the continuation, so
                // the caller resumes only after the ad closes.
                MyAdMob.showInterstitial(activity, new AdListener() {
                    // The timer is stamped before the continuation runs, so a checkTime call made
                    // from onContinue already sees this close. The full-screen flag is cleared
                    // last, so isAdsFullScreenShowing still reads true inside onContinue.
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        //Admob Interstitial done start time
                        startTimer();
                        if (onContinueListenerParam != null) {
                            onContinueListenerParam.onContinue();
                        }
                        //load Inter + reload
                        initInterstitial(activity);
                        setAdsFullScreenShowing(false);

                    }

                    // Flag set on impression or open, whichever arrives first.
                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        setAdsFullScreenShowing(true);
                        Log.d("GIOI", "show onAdImpression");
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        setAdsFullScreenShowing(true);
                        Log.d("GIOI", "show onAdOpened");
                    }


                });
            } else if ((MyFacebookAds.getInstance().isLoadedInterstitial() && adsControl.isInterstitialFacebook())) {
                // Under AdMob priority, Facebook serves only when AdMob has nothing ready or is
                // disabled.
                MyFacebookAds.getInstance().showInterstitial(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        setAdsFullScreenShowing(true);
                    }

                    // Same order as the AdMob close: stamp time, resume caller, preload again,
                    // then clear the flag.
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        startTimer();
                        if (onContinueListenerParam != null) {
                            onContinueListenerParam.onContinue();
                        }
                        //load Inter + reload
                        initInterstitial(activity);
                        setAdsFullScreenShowing(false);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
            } else {
                // No enabled network has an ad ready.
                if (callLoadInterstitialWithHouseAds != null) {
                    callLoadInterstitialWithHouseAds.invoke(onContinueListenerParam);
                } else {
                    if (onContinueListenerParam != null) {
                        onContinueListenerParam.onContinue();
                    }
                }

                //not ads ->> check max && reload interstitial
                if (countCallInitInterstitial < MAX_CALL_INIT_INTERSTITIAL) {
                    // Example: with the counter at 29, this miss raises it to 30 and reloads; on
                    // the next miss 30 < 30 fails, so no reload starts from here again. Preloads
                    // started by ad closes are not counted.
                    countCallInitInterstitial++;
                    initInterstitial(activity);
                }
            }
        } else {
            // Facebook-first readiness check, the mirror of the AdMob-priority branch.
            if (MyFacebookAds.getInstance().isLoadedInterstitial() && adsControl.isInterstitialFacebook()) {
                MyFacebookAds.getInstance().showInterstitial(new InterstitialAdListener() {

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        setAdsFullScreenShowing(true);
                    }

                    // Dismiss follows the same order as everywhere else: timer, continuation, new
                    // preload, flag cleared.
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        startTimer();
                        if (onContinueListenerParam != null) {
                            onContinueListenerParam.onContinue();
                        }
                        //load Inter + reload
                        initInterstitial(activity);
                        setAdsFullScreenShowing(false);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
            } else if (MyAdMob.isLoadedInterstitial() && adsControl.isInterstitialAdmob()) {
                // AdMob serves under Facebook priority only when Facebook has nothing ready or is
                // disabled.
                MyAdMob.showInterstitial(activity, new AdListener() {
                    @Override
                    public void onAdClosed() {
                        //Admob Interstitial done start time
                        startTimer();
                        if (onContinueListenerParam != null) {
                            onContinueListenerParam.onContinue();
                        }
                        //load Inter + reload
                        initInterstitial(activity);
                        setAdsFullScreenShowing(false);
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        setAdsFullScreenShowing(true);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        setAdsFullScreenShowing(true);
                    }
                });
            } else {
                // Miss under Facebook priority; same house-ads handover and capped reload as
                // above.
                if (callLoadInterstitialWithHouseAds != null) {
                    callLoadInterstitialWithHouseAds.invoke(onContinueListenerParam);
                } else {
                    if (onContinueListenerParam != null) {
                        onContinueListenerParam.onContinue();
                    }
                }

                //not ads ->> check max && reload interstitial
                if (countCallInitInterstitial < MAX_CALL_INIT_INTERSTITIAL) {
                    // Shares the counter with the AdMob-priority branch, so misses on both paths
                    // count toward the same cap of 30.
                    countCallInitInterstitial++;
                    initInterstitial(activity);
                }
            }
        }
    }

    /**
     * Stores the current epoch-millisecond time. checkTime measures the gap from this moment, so
     * calling it outside a close also resets the gap.
     */
    public void startTimer() {
        UtilLibSharePrefKotlin.putLong(keySaveTimeForShowInterstitial, System.currentTimeMillis());
    }

    /**
     * True when either network has a loaded interstitial and is enabled. Priority, premium and the
     * global isAds flag are not considered.
     */
    public boolean isInterstitialLoaded() {
        boolean isLoad = false;
        // AdMob is checked first, but the result is the same whichever network is ready.
        if ((MyAdMob.isLoadedInterstitial() && adsControl.isInterstitialAdmob())) {
            isLoad = true;
        } else if ((MyFacebookAds.getInstance().isLoadedInterstitial() && adsControl.isInterstitialFacebook())) {
            isLoad = true;
        }
        return isLoad;
    }

    /**
     * True when at least timeWaitForShowInterstitial milliseconds have passed since the last
     * stamped close. Example: saved 1,000,000, now 1,020,000, wait 30,000: the gap is 20,000,
     * which is below the wait, so the result is false.
     */
    public boolean checkTime(int timeWaitForShowInterstitial) {
        long timeNow = System.currentTimeMillis();
        // With no stamp saved, the default 0 makes the gap equal to the current epoch time, so any
        // realistic wait passes on first use.
        long savedTime = UtilLibSharePrefKotlin.getLong(keySaveTimeForShowInterstitial, 0L);
        // If the device clock is set back past the stored stamp, the gap is negative and the check
        // fails until the clock passes the stamp plus the wait.
        long time = timeNow - savedTime;
        Log.e(TAG, "checkTime timeWaitForShowInterstitial = " + timeWaitForShowInterstitial);
        Log.e(TAG, "checkTime time = " + time);
        // The comparison is strict, so a gap exactly equal to the wait passes.
        if (time < timeWaitForShowInterstitial) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Loading dialog for the current timed show. A new show dismisses the previous dialog first,
     * so at most one stays on screen from this object.
     */
    DialogLoadingForShowInterstitialAndVideo dialogLoadingForShowInterstitialAndVideo;

    /**
     * Timed interstitial: the premium, ads and in-progress checks run synchronously; the rest runs
     * inside UtilLibKotlin.handlerDoWork. When the gap has passed, an ad is loaded on either
     * network and the activity is alive, a loading dialog is shown and after 500 ms
     * showInterstitial runs. Its continuation closes the dialog, clears the in-progress flag and
     * resumes the caller. Any earlier exit resumes the caller directly.
     */
    public void showInterstitialWithTime(Activity activity, OnContinueListener onContinueListenerParam,
                                         int timeWaitForShowInterstitialParam) {
        // !isEndTimeDelay means a timed show is already pending or on screen, so this call
        // continues without an ad.
        if (isPremium || !adsControl.isAds() || !isEndTimeDelay) {
            if (onContinueListenerParam != null) {
                onContinueListenerParam.onContinue();
            }
            Log.d("GIOI", "showInterstitialWithTime isPremium || !adsControl.isAds() || !isEndTimeDelay");
            return;
        }
        // Every check below runs inside the posted work, so the caller's continuation may run
        // after this method has returned.
        UtilLibKotlin.handlerDoWork(() -> {
            // chưa đủ thời gian
            if (!checkTime(timeWaitForShowInterstitialParam)) {
                if (onContinueListenerParam != null) {
                    onContinueListenerParam.onContinue();
                }
                Log.d("GIOI", "showInterstitialWithTime checkTime(timeWaitForShowInterstitialParam)");
                return;
            }

            //không có quảng cáo
            if (!MyAdMob.isLoadedInterstitial() && !MyFacebookAds.getInstance().isLoadedInterstitial()) {
                // This readiness test ignores the per-network enable flags, unlike
                // showInterstitial. If only a disabled network has an ad loaded, the flow goes on
                // and showInterstitial then reports a miss.
                if (callLoadInterstitialWithHouseAds != null) {
                    callLoadInterstitialWithHouseAds.invoke(onContinueListenerParam);
                    Log.d("GIOI", "showInterstitialWithTime callLoadInterstitialWithHouseAds");
                } else {
                    if (onContinueListenerParam != null) {
                        onContinueListenerParam.onContinue();
                        Log.d("GIOI", "showInterstitialWithTime onContinueListenerParam");
                    }
                }
                return;
            }

            // A finished activity cannot host the dialog, so the caller is resumed without an ad.
            if (activity == null || activity.isDestroyed()) {
                Log.d("GIOI", "showInterstitialWithTime activity == " + activity + " || activity.isDestroyed = " + (activity != null && activity.isDestroyed()));
                if (onContinueListenerParam != null) {
                    onContinueListenerParam.onContinue();
                }
                return;
            }

            // Closes the dialog from an earlier timed show before replacing the field.
            if (dialogLoadingForShowInterstitialAndVideo != null) {
                dialogLoadingForShowInterstitialAndVideo.dismiss();
            }
            // Created with the current activity, so the dialog belongs to that activity's window.
            dialogLoadingForShowInterstitialAndVideo = new DialogLoadingForShowInterstitialAndVideo(activity);
            dialogLoadingForShowInterstitialAndVideo.show();
            // Set before the delayed post, so a second call during the 500 ms wait returns early
            // at the first check.
            isEndTimeDelay = false;
            // Waits 500 ms with the loading dialog on screen before asking showInterstitial to
            // display the ad.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // This lambda is the continuation for showInterstitial. If house ads take it over,
                // they must call onContinue, or isEndTimeDelay stays false and every later timed
                // call skips its ad.
                showInterstitial(activity, () -> {
                    // Dismissal is posted through handlerDoWork, while the flag reset and the
                    // caller's continuation below run immediately.
                    UtilLibKotlin.handlerDoWork(() -> {
                        if (dialogLoadingForShowInterstitialAndVideo != null) {
                            // dismiss can throw IllegalArgumentException when the dialog's window
                            // is no longer attached, for example after the activity has gone.
                            try {
                                dialogLoadingForShowInterstitialAndVideo.dismiss();
                                dialogLoadingForShowInterstitialAndVideo.setCancelable(true);
                            } catch (IllegalArgumentException e) {
                                System.out.print(e);
                            }

                        }
                    });
                    // Cleared only here, so the next timed call is allowed only after this show
                    // has resumed its caller.
                    isEndTimeDelay = true;
                    // The caller resumes after the ad closes, or straight away on a miss.
                    if (onContinueListenerParam != null) {
                        onContinueListenerParam.onContinue();
                    }
                    Log.e(TAG, "showInterstitialWithTime DONE timeWaitForShowInterstitialParam = " + timeWaitForShowInterstitialParam);

                });
            }, 500);
        });
    }

    /**
     * Loads and shows an AdMob rewarded video. Premium users get onCompletionVideo at once, as if
     * the reward had been earned. When ads and AdMob video are enabled, onCompletionVideo runs
     * only when the reward is earned. Otherwise onContinueListener runs instead. The two listeners
     * are never both called by this method.
     */
    public void loadAndShowVideo(Activity activity, FrameLayout containerRewardedVideo, String adUnitID, String messageLoadFail,
                                 OnContinueListener onContinueListener,
                                 OnContinueListener onCompletionVideo) {
        // Premium is checked before isAds, so premium callers get the completion callback rather
        // than the plain continuation.
        if (isPremium) {
            if (onCompletionVideo != null) {
                onCompletionVideo.onContinue();
            }
            return;
        }

        // Video does not use the priority or any Facebook fallback; only the AdMob video flag
        // matters.
        if (adsControl.isAds() && adsControl.isVideoAdmob()) {
            // The load-failure message is passed on to the wrapper; onContinueListener is not
            // called on this path, even on failure.
            MyAdMob.loadVideoAndShow(activity, containerRewardedVideo, adUnitID, messageLoadFail, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@androidx.annotation.NonNull RewardItem rewardItem) {
                    if (onCompletionVideo != null) {
                        onCompletionVideo.onContinue();
                    }
                }
            });
        } else {
            // Ads off or video disabled: the caller continues without a reward.
            if (onContinueListener != null) {
                onContinueListener.onContinue();
            }
        }
    }

    /**
     * check IS video loading
     *
     * @return boolean
     */
    public boolean isShowLoadingVideo() {
        // Asks the AdMob wrapper only when ads are active for this user; otherwise reports false.
        if (!isPremium && adsControl.isAds()) {
            return MyAdMob.isShowLoadingVideo();
        } else {
            return false;
        }
    }

    /**
     * Only changes the flag; ads already on screen or loaded stay, and later calls hide slots or
     * continue at once.
     */
    public void setPremium(boolean premium) {
        isPremium = premium;
    }

    /**
     * Returns the current configuration, which may be the remote-config copy swapped in by
     * setAdsControl.
     */
    public AdsControl getAdsControl() {
        return adsControl;
    }

    /**
     * The raw JSON is saved once it parses, so a text that does not parse throws and leaves the
     * stored copy as it was. The text must describe an AdsControl object.
     */
    public void setAdsControl(String adsControlJson) {
        // The text must be non-empty JSON. Gson returns null for empty input, and the calls below
        // would then fail on null.
        AdsControl adsControl = new Gson().fromJson(adsControlJson, AdsControl.class);
        // Stored before setAdsControl applies it, so the saved text is the API copy even when a
        // remote-config copy replaces it in memory.
        UtilLibSharePrefKotlin.putString(KEY_SAVE_DATA_CONTROL_ADS_VIA_API, adsControlJson);
        // Applies the parsed object; if it asks for remote-config priority, the stored remote copy
        // may take its place.
        setAdsControl(adsControl);
        MyLog.d("LOC_TEST_CONTROL_ADS", "is_insta=" + adsControl.getPercent_interstitial_startActivity());
        MyLog.d("LOC_TEST_CONTROL_ADS", "is_insta=" + adsControl.is_interstitial_startActivity);
        MyLog.d(TAG, "Save data KEY_SAVE_DATA_CONTROL_ADS_VIA_API = " + adsControlJson);
    }

    /**
     * Installs the given configuration. When it sets remote-config priority, a saved remote-config
     * JSON, if any, replaces it in memory. The replacement's own priority flag is not checked
     * again, and nothing is written to preferences here.
     */
    public void setAdsControl(AdsControl adsControl) {
        this.adsControl = adsControl;
        // The flag of the given object decides, so a remote copy is used only when the incoming
        // configuration asks for it.
        if (adsControl.isPriorityFirebaseRemoteConfig()) {
            //get data last save
            String adsControlRemoteConfigString = UtilLibSharePrefKotlin.getString(KEY_SAVE_DATA_REMOTE_CONFIG, "");
            // The empty default means no remote copy was saved, and the given object stays in
            // place.
            if (adsControlRemoteConfigString != null && adsControlRemoteConfigString.length() > 0) {
                try {
                    // A successful parse replaces the object just assigned; all later enable and
                    // priority checks read the remote copy.
                    this.adsControl = new Gson().fromJson(adsControlRemoteConfigString, AdsControl.class);
                    MyLog.d(TAG, "setAdsControl isPriorityFirebaseRemoteConfig = true");
                } catch (Exception e) {
                    // A malformed saved copy is ignored, so the given configuration stays in use.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reflects the last setPremium call; false by default.
     */
    public boolean isPremium() {
        return isPremium;
    }

    /**
     * True from impression, open or display until close or dismiss.
     */
    public boolean isAdsFullScreenShowing() {
        return isAdsFullScreenShowing;
    }

    /**
     * Called from the ad listeners on both networks; each change is logged.
     */
    public void setAdsFullScreenShowing(boolean adsFullScreenShowing) {
        isAdsFullScreenShowing = adsFullScreenShowing;
        Log.d("setAdsFullScreenShowing", "isAdsFullScreenShowing = " + isAdsFullScreenShowing);
    }
}
