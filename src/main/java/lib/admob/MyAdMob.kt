/*
 * Wraps the Mobile Ads SDK behind static companion members. It covers SDK start-up, one cached
 * interstitial, native ads inflated into a caller's ViewGroup, banner height helpers, and rewarded
 * and rewarded-interstitial ads that load and show in one call behind a loading dialog. All state
 * lives in the companion object, so it is shared by every activity and screen that uses it. While
 * isRelease is false, which is the default, each loader swaps the caller's ad unit id for the
 * matching KEY_*_TEST constant. For interstitials, reloadInterstitial must fill the cache before
 * showInterstitial can display anything; otherwise show only reports failure.
 */
package lib.admob

import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Color
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import lib.mylibutils.MyLog
import lib.mylibutils.UtiLibThreadKotlin
import lib.mylibutils.UtilLibKotlin
import mylibsutil.util.T
import mylibsutil.util.UtilLib

class MyAdMob {
    companion object {
        /**
         * Read at the moment each load starts, not when it finishes. Changing it affects only
         * loads begun afterwards.
         */
        @JvmField
        var isRelease = false
        var isRewarded = false
        var isRewardedVideoCompleted = false
        /**
         * Becomes true only inside the MobileAds.initialize completion callback, so it stays false
         * for a while after init returns.
         */
        var isMyAdmobInit = false
        /**
         * One listener shared by all interstitial events. Both the load and show callbacks notify
         * it, and each showInterstitial(activity, listener) call replaces it. A caller that passes
         * the same object here and as the per-load listener gets onAdLoaded and onAdClosed twice.
         */
        var interstitialAdListener: AdListener? = null
        /**
         * Assigned only when a rewarded ad loads while its loading dialog is still up. Reading it
         * before that throws UninitializedPropertyAccessException, and a lateinit cannot be reset,
         * so once set it keeps the last such ad.
         */
        lateinit var mRewardedVideoAd: RewardedAd
        @JvmField
        var TAG = "MyAdMob"

        // key ADMOB
        const val KEY_INTERSTITIAL_TEST = "ca-app-pub-3940256099942544/1033173712"
        const val KEY_APP_OPEN_TEST = "ca-app-pub-3940256099942544/3419835294"
        const val KEY_NATIVE_TEST = "ca-app-pub-3940256099942544/2247696110"
        const val KEY_NATIVE_VIDEO_TEST = "ca-app-pub-3940256099942544/1044960115"
        const val KEY_VIDEO_TEST = "ca-app-pub-3940256099942544/5224354917"
        const val KEY_VIDEO_INTERSTITIAL_TEST = "ca-app-pub-3940256099942544/5354046379"
        const val KEY_BANNER_TEST = "ca-app-pub-3940256099942544/6300978111"
        /**
         * True from a successful rewarded load until the ad starts showing, fails to show, or is
         * dismissed. It is also reset on every failure path, including a load that arrives after
         * the dialog was closed.
         */
        var isLoadedReward = false
        /**
         * The same lifecycle as isLoadedReward, but for the rewarded-interstitial flow. That flow
         * sets it on every successful load, because it does not check the dialog.
         */
        var isLoadedRewardInterstitial = false
        /**
         * True while a rewarded flow's loading dialog is up. It stays true while the ad itself is
         * on screen and is cleared only on dismiss, on failure to show, or on failure to load.
         */
        @JvmStatic
        var isShowLoadingVideo = false
        /**
         * Size codes compared against nativeSize in loadNative: 0 small, 3 50dp, 1 180, 6 item and
         * 7 story. Any other value, including 2 (nativeLager) or null, falls through to the large
         * layout.
         */
        @JvmField
        val native180 = 1
        /**
         * nativeSmall and native50dp are var, so reassigning them changes which integer selects
         * the small and 50dp layouts for every later native load.
         */
        @JvmField
        var nativeSmall = 0
        @JvmField
        val nativeLager = 2
        @JvmField
        val nativeLagerItem = 6
        @JvmField
        val nativeLagerStrory = 7
        /**
         * An empty colorBackgroundNative means the layout's own colors are kept. When it is
         * non-empty, displayNativeAd passes both strings to Color.parseColor, which throws
         * IllegalArgumentException on a bad value. So colorTextNative must also hold a valid color
         * whenever the background is set.
         */
        var colorBackgroundNative = ""
        var colorTextNative = ""
        @JvmField
        var native50dp = 3


        /**
         * The values are read each time a native ad is displayed, so they apply to ads that arrive
         * after this call, not to ads already on screen.
         */
        @JvmStatic
        fun setColor(colorBackground: String, colorText: String) {
            colorBackgroundNative = colorBackground
            colorTextNative = colorText
        }

        /**
         * Calls returnColor synchronously, once, with the current background and text strings,
         * which may be empty.
         */
        fun getColorsNative(returnColor: (String, String) -> Unit) {
            returnColor(colorBackgroundNative, colorTextNative)
        }


        /**
         * The initialize call returns before start-up finishes; isMyAdmobInit flips to true later,
         * in the completion lambda.
         */
        @JvmStatic
        fun init(act: Activity, appId: String) {
            MobileAds.initialize(act) { isMyAdmobInit = true }
        }

        /**
         * Returns early while an ad is cached, so repeated calls do not replace a loaded ad.
         * During a load that is still in flight, interstitial is still null, so a second call
         * starts another load and whichever finishes last overwrites the cache.
         */
        @JvmStatic
        fun reloadInterstitial(act: Activity, interstitialId: String, onAdListener: AdListener?) {
            if (interstitial != null) {
                return
            }
            loadInterstitial(act, interstitialId, onAdListener)
        }

        /**
         * The single cached interstitial. It is non-null from a successful load until the ad is
         * dismissed or fails to show, so it is still non-null while the ad is on screen.
         */
        var interstitial: InterstitialAd? = null


        /**
         * Only logs and stores the flag. Ads already loaded keep the id they were loaded with.
         */
        @JvmStatic
        fun setRelease(isRelease: Boolean) {
            MyAdMob.isRelease = isRelease
            if (!MyAdMob.isRelease) {
                MyLog.e(TAG, "MyAdMob is Test")
            } else {
                MyLog.e(TAG, "MyAdMob is RELEASE")
            }
        }

        @JvmStatic
        fun isRelease(): Boolean {
            return isRelease
        }


        /**
         * Offline, it returns without calling any listener, so a caller waiting on onAdListener
         * hears nothing. Online, it stores the loaded ad and attaches its full-screen callback
         * before notifying, and it leaves any cached ad untouched when the load fails.
         */
        @JvmStatic
        private fun loadInterstitial(
            activity: Activity,
            interstitialId: String,
            onAdListener: AdListener?
        ) {
            // The parameter is shadowed by a var so that test mode can replace it with
            // KEY_INTERSTITIAL_TEST before the request.
            var interstitialId = interstitialId
            if (UtilLibKotlin.isConnectedToNetwork(activity)) {
                if (!isRelease) {
                    interstitialId = KEY_INTERSTITIAL_TEST
                }
                MyLog.d(TAG, "loadInterstitial with strIdAds = $interstitialId")
                val adRequest = AdRequest.Builder().build()
                InterstitialAd.load(activity, interstitialId, adRequest, object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        Log.d(TAG, "loadInterstitial onAdLoaded")
                        interstitial = interstitialAd
                        // The callback is attached before the listeners hear onAdLoaded. A
                        // listener that shows the ad immediately therefore still gets the cache
                        // cleared on dismiss.
                        interstitial!!.setFullScreenContentCallback(object :
                            FullScreenContentCallback() {
                            // Clearing interstitial before notifying means a listener whose
                            // onAdClosed calls reloadInterstitial passes the null check and starts
                            // a fresh load.
                            override fun onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Set the reference to null so it isn't shown a second time.
                                Log.d(TAG, "loadInterstitial onAdDismissedFullScreenContent")
                                interstitial = null
                                interstitialAdListener?.onAdClosed()
                                onAdListener?.onAdClosed()
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                // Called when fullscreen content failed to show.
                                // Set the reference to null so it isn't shown a second time.
                                Log.e(TAG, "loadInterstitial onAdFailedToShowFullScreenContent")
                                // The failed ad is dropped so the next reloadInterstitial loads a
                                // fresh one. The listeners are told as on a dismiss, so a caller
                                // waiting for the close goes on.
                                interstitial = null
                                interstitialAdListener?.onAdClosed()
                                onAdListener?.onAdClosed()
                            }

                            // Only the shared listener hears opened and impression; the per-load
                            // onAdListener gets just loaded, failed-to-load and closed.
                            override fun onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d(TAG, "loadInterstitial onAdShowedFullScreenContent")
                                interstitialAdListener?.onAdOpened()
                                interstitialAdListener?.onAdImpression()
                            }
                        })

                        // The per-load listener is told first, then the shared one.
                        onAdListener?.onAdLoaded()
                        interstitialAdListener?.onAdLoaded()
                    }

                    // Both listeners hear the error, and the previously cached value of
                    // interstitial is left as it was.
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        Log.e(
                            TAG,
                            "loadInterstitial onAdFailedToLoad " + loadAdError.message
                        )
                        onAdListener?.let {
                            it.onAdFailedToLoad(loadAdError)
                        }
                        interstitialAdListener?.let {
                            it.onAdFailedToLoad(loadAdError)
                        }
                    }
                })
            }


        }


        /**
         *
         * @param activity
         * @param interstitialAdListenerParam if ads has callback none active -> run on AdFailed
         */
        @JvmStatic
        fun showInterstitial(activity: Activity, interstitialAdListenerParam: AdListener) {
            // The interstitial load and show callbacks also call this listener, and it replaces any
            // earlier listener for all later callbacks.
            interstitialAdListener = interstitialAdListenerParam
            // With nothing cached, the new listener gets onAdFailedToLoad(null) synchronously on
            // the calling thread, so its implementation must accept a null error.
            if (interstitial != null) {
                MyLog.e(TAG, "Show interstitial done")
                interstitial!!.show(activity)
            } else {
                interstitialAdListener?.onAdFailedToLoad(null)
            }
        }

        /**
         * Leaves interstitialAdListener as it was, so a listener set by an earlier
         * showInterstitial call still receives this ad's show and close events.
         */
        @JvmStatic
        fun showInterstitial(activity: Activity) {
            if (interstitial != null) {
                interstitial!!.show(activity)
            } else {
                MyLog.e(TAG, "Show interstitial fail")
            }
        }

        /**
         * True from load until dismiss or failure to show, so it also reads true while the ad is
         * being displayed.
         */
        @JvmStatic
        fun isLoadedInterstitial(): Boolean {
            return interstitial != null
        }

        /**
         * Because mRewardedVideoAd is never cleared, this stays true for the rest of the process
         * after the first qualifying load.
         */
        @JvmStatic
        fun isLoadedVideo(): Boolean {
            // This reports whether a rewarded ad was ever loaded, not whether that ad is still
            // unshown.
            return this::mRewardedVideoAd.isInitialized
        }

        /**
         * Binds the SDK asset views by id and fills them from the ad. Every layout it receives,
         * custom ones included, must contain each of these ids with a matching type: MediaView,
         * TextViews, ImageView and RatingBar. A missing id makes a later !! or cast throw.
         */
        @JvmStatic
        private fun displayNativeAd(nativeAd: NativeAd, adView: NativeAdView) {
            adView.mediaView = adView.findViewById<View>(R.id.ad_media) as MediaView
            adView.headlineView = adView.findViewById(R.id.ad_headline)
            adView.bodyView = adView.findViewById(R.id.ad_body)
            adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
            adView.iconView = adView.findViewById(R.id.ad_app_icon)
            adView.priceView = adView.findViewById(R.id.ad_price)
            adView.starRatingView = adView.findViewById(R.id.ad_stars)
            adView.storeView = adView.findViewById(R.id.ad_store)
            adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

            // customize color
            if (colorBackgroundNative.isNotEmpty()) {
                // The custom colors go only on the call-to-action view: the background comes from
                // colorBackgroundNative and the text from colorTextNative.
                adView.callToActionView!!.setBackgroundColor(Color.parseColor(colorBackgroundNative))
                (adView.callToActionView as TextView).setTextColor(
                    Color.parseColor(
                        colorTextNative
                    )
                )
            }
            (adView.headlineView as TextView).text = nativeAd.headline
            // Media content is set without a null check, unlike the optional assets below.
            adView.mediaView!!.mediaContent = nativeAd.mediaContent

            // Some assets are guaranteed to be in every UnifiedNativeAd.
            if (nativeAd.body == null) {
                // INVISIBLE keeps the empty view's space, so the layout does not shift between ads
                // with and without a body. The icon below uses GONE instead and collapses its
                // space.
                adView.bodyView!!.visibility = View.INVISIBLE
            } else {
                adView.bodyView!!.visibility = View.VISIBLE
                (adView.bodyView as TextView).text = nativeAd.body
            }
            if (nativeAd.callToAction == null) {
                adView.callToActionView!!.visibility = View.INVISIBLE
            } else {
                adView.callToActionView!!.visibility = View.VISIBLE
                (adView.callToActionView as TextView).text = nativeAd.callToAction
            }

            // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
            // check before trying to display them.
            if (nativeAd.icon == null) {
                adView.iconView!!.visibility = View.GONE
            } else {
                (adView.iconView as ImageView).setImageDrawable(
                    nativeAd.icon!!.drawable
                )
                adView.iconView!!.visibility = View.VISIBLE
            }
            // Price, store and rating follow the same pattern: they are hidden but keep their
            // space when absent.
            if (nativeAd.price == null) {
                adView.priceView!!.visibility = View.INVISIBLE
            } else {
                adView.priceView!!.visibility = View.VISIBLE
                (adView.priceView as TextView).text = nativeAd.price
            }
            if (nativeAd.store == null) {
                adView.storeView!!.visibility = View.INVISIBLE
            } else {
                adView.storeView!!.visibility = View.VISIBLE
                (adView.storeView as TextView).text = nativeAd.store
            }
            if (nativeAd.starRating == null) {
                adView.starRatingView!!.visibility = View.INVISIBLE
            } else {
                (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
                adView.starRatingView!!.visibility = View.VISIBLE
            }

            // Assign native ad object to the native view.
            adView.setNativeAd(nativeAd)
        }


        /**
         * Every loadNativeSizeLager overload fills in nulls and funnels into the seven-argument
         * version, which calls loadNative with AdChoices fixed at the top-right corner. This one
         * has no custom layout and no listener.
         */
        @JvmStatic
        fun loadNativeSizeLager(
            activity: Activity,
            frame: ViewGroup,
            loading: View?,
            idAd: String,
            nativeSize: Int
        ) {
            loadNativeSizeLager(activity, frame, loading, idAd, null, null, nativeSize)
        }

        @JvmStatic
        fun loadNativeSizeLager(
            activity: Activity,
            frame: ViewGroup,
            loading: View?,
            idAd: String,
            onAdListener: AdListener?,
            nativeSize: Int
        ) {
            // Passes a listener but no custom layout.
            loadNativeSizeLager(activity, frame, loading, idAd, null, onAdListener, nativeSize)
        }

        @JvmStatic
        fun loadNativeSizeLager(
            activity: Activity,
            frame: ViewGroup,
            loading: View?,
            idAd: String,
            idLayoutUnifiedCustom: Int?,
            nativeSize: Int?
        ) {
            // Passes a custom layout but no listener; nativeSize is still used only if the custom
            // id is null.
            loadNativeSizeLager(
                activity,
                frame,
                loading,
                idAd,
                idLayoutUnifiedCustom,
                null,
                nativeSize
            )
        }

        @JvmStatic
        fun loadNativeSizeLager(
            activity: Activity,
            frame: ViewGroup,
            idAd: String,
            nativeSize: Int?
        ) {
            // Passes no loading view, so nothing is hidden when the ad arrives.
            loadNativeSizeLager(
                activity,
                frame,
                null,
                idAd,
                null,
                null,
                nativeSize
            )
        }

        /**
         * The full form; only the AdChoices placement is fixed here.
         */
        @JvmStatic
        fun loadNativeSizeLager(
            activity: Activity,
            frame: ViewGroup,
            loading: View?,
            idAd: String,
            idLayoutUnifiedCustom: Int?,
            onAdListener: AdListener?,
            nativeSize: Int?
        ) {
            loadNative(
                activity,
                frame,
                loading,
                idAd,
                idLayoutUnifiedCustom,
                onAdListener,
                NativeAdOptions.ADCHOICES_TOP_RIGHT,
                nativeSize
            )
        }


        /**
         * Unlike loadInterstitial, being offline reports onAdFailedToLoad(null) to the listener.
         * On success the loading view is hidden, a layout is inflated, the ad is bound to it, and
         * it replaces the frame's contents with a scale-in animation. On failure the loading view
         * stays visible.
         */
        @JvmStatic
        fun loadNative(
            activity: Activity,
            frame: ViewGroup,
            loading: View?,
            idAd: String,
            idLayoutUnifiedCustom: Int?,
            onAdListener: AdListener?,
            adChoicePosition: Int,
            nativeSize: Int?
        ) {
            if (UtilLibKotlin.isConnectedToNetwork(activity)) {
                // Shadowed so that test mode can swap in KEY_NATIVE_TEST.
                var idAd = idAd
                if (!isRelease) {
                    idAd = KEY_NATIVE_TEST
                }
                val adLoader = AdLoader.Builder(activity, idAd)
                    .withAdListener(object : AdListener() {
                        override fun onAdLoaded() {
                            Log.e(TAG, "loadNative onAdLoaded")
                            loading?.let { it.visibility = View.GONE }

                            onAdListener?.let { it.onAdLoaded() }
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError?) {
                            // Handle the failure by logging, altering the UI, and so on.
                            super.onAdFailedToLoad(loadAdError)
                            if (loadAdError != null) {
                                Log.e(
                                    TAG,
                                    "loadNative onAdFailedToLoad errorCode = $loadAdError"
                                )
                            }
                            onAdListener?.let { it.onAdFailedToLoad(loadAdError) }
                        }
                    })
                    .forNativeAd { ad: NativeAd ->
                        var adView: NativeAdView

                        Log.d("LOC_VP_ADS", "idLayoutUnifiedCustom=$nativeSize")

                        // The large layout is inflated first as the default, and each matching
                        // check below replaces it. For example, nativeSize 7 ends on the story
                        // layout, while 2, 5 or null keep the large one. Inflating with a null
                        // parent drops the root's layout_* attributes, so the frame's default
                        // layout params apply.
                        adView =
                            LayoutInflater.from(activity).inflate(R.layout.admob_native_ad_lager_layout, null) as NativeAdView

                        //view small
                        if (nativeSize == nativeSmall) {
                            adView =
                                LayoutInflater.from(activity).inflate(R.layout.admob_native_ad_small_layout, null) as NativeAdView
                        }
                        if (nativeSize == native50dp) {
                            adView =
                                LayoutInflater.from(activity).inflate(R.layout.admob_native_ad_50dp_layout, null) as NativeAdView
                        }

                        if (nativeSize == native180) {
                            adView =
                                LayoutInflater.from(activity).inflate(R.layout.admob_native_ad_180_layout, null) as NativeAdView
                        }
                        if (nativeSize == nativeLagerItem) {
                            adView =
                                LayoutInflater.from(activity).inflate(R.layout.admob_native_ad_item_layout, null) as NativeAdView
                        }
                        //view story
                        if (nativeSize == nativeLagerStrory) {
                            adView =
                                LayoutInflater.from(activity).inflate(R.layout.admob_native_ad_story_layout, null) as NativeAdView
                        }


                        // a custom layout overrides the size presets
                        if (idLayoutUnifiedCustom != null) {
                            // A custom layout wins over any nativeSize. The preset layout inflated
                            // above is still built and then discarded.
                            adView =
                                LayoutInflater.from(activity).inflate(idLayoutUnifiedCustom, null) as NativeAdView
                        }

                        displayNativeAd(ad, adView)
                        // Clearing first makes a repeated load into the same frame replace the old
                        // ad instead of stacking. If the loading view is a child of the frame, it
                        // is removed here too.
                        frame.removeAllViews()
                        frame.addView(adView)
                        //animation for show
                        adView.viewTreeObserver.addOnGlobalLayoutListener(object :
                            ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                // The listener removes itself so the animation runs only on the
                                // first layout pass. Otherwise every later relayout would reset
                                // scaleX to 0 and replay it.
                                adView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                //animation
                                adView.scaleX = 0f

                                // With a single target value, the animator starts from the current
                                // scaleX, which is the 0 just set, and grows the view horizontally
                                // to full width over 300 ms.
                                val animator =
                                    ObjectAnimator.ofFloat(
                                        adView,
                                        "scaleX",
                                        1.0f
                                    )
                                animator.duration = 300
                                animator.start()
                            }
                        })
                    }
                    .withNativeAdOptions(
                        NativeAdOptions.Builder()
                            .setAdChoicesPlacement(adChoicePosition)
                            .build()
                    )
                    .build()
                adLoader.loadAd(AdRequest.Builder().build())
            } else {
                // no internet
                onAdListener?.onAdFailedToLoad(null)
            }
        }

        /**
         * Buckets the screen height in dp: up to 400 gives 32dp, above 400 up to 720 gives 50dp,
         * and above 720 gives 90dp. The result is converted to pixels, 2 is added, and it is
         * truncated. A 640dp-tall screen picks the 50dp bucket.
         */
        @JvmStatic
        fun getHeightSmartBanner(activity: Activity): Int {
            val dimensions =
                UtilLibKotlin.getDisplayMetrics(activity)
            val height: Float = UtilLibKotlin.convertPixelsToDp(
                dimensions.heightPixels.toFloat(), activity
            )
            return (2 + if (height <= 400) {
                UtilLibKotlin.convertDpToPixel(32F, activity)
            } else if (height > 400 && height <= 720) {
                UtilLibKotlin.convertDpToPixel(50F, activity)
            } else {
                UtilLibKotlin.convertDpToPixel(90F, activity)
            }).toInt()
        }

        /**
         * Returns the pixel height of the anchored adaptive size computed for this container's
         * current width.
         */
        @JvmStatic
        fun getHeightAdaptiveBanner(activity: Activity, layoutAd: ViewGroup): Int {
            return MyAdMob.getAdSizeForAdaptiveBanner(
                activity,
                layoutAd
            ).getHeightInPixels(activity)
        }

        /**
         * Uses the container width in pixels, or the full screen width if the container is not
         * laid out yet, then divides by density and truncates to whole dp. For example, 1080 px at
         * density 2.625 is 411.43, which becomes 411 dp. Call after layout to get the container's
         * real width.
         */
        @JvmStatic
        fun getAdSizeForAdaptiveBanner(
            activity: Activity,
            adViewContainer: ViewGroup
        ): AdSize {
            val display = activity.getWindowManager().getDefaultDisplay()
            var outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)

            val density = outMetrics.density

            var adWidthPixels = adViewContainer.getWidth().toFloat()

            // If the ad hasn't been laid out, default to the full screen width.
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }

            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
        }


        /**
         * Both loadVideoAndShow overloads hand off to loadAndShowReward, which loads a rewarded ad
         * and shows it as soon as it arrives.
         */
        @JvmStatic
        fun loadVideoAndShow(
            activity: Activity, idVideoAd: String,
            messageLoadFail: String?,
            onUserEarnedRewardListener: OnUserEarnedRewardListener?
        ) {
            loadAndShowReward(
                activity,
                null,
                idVideoAd,
                messageLoadFail, onUserEarnedRewardListener
            )
        }

        @JvmStatic
        fun loadVideoAndShow(
            activity: Activity,
            rootViewParam: FrameLayout?,
            idVideoAd: String,
            messageLoadFail: String?,
            onUserEarnedRewardListener: OnUserEarnedRewardListener?
        ) {
            loadAndShowReward(
                activity,
                rootViewParam,
                idVideoAd,
                messageLoadFail, onUserEarnedRewardListener
            )
        }


        //loadAndShowReward
        private fun loadAndShowReward(
            activity: Activity, rootViewParam: FrameLayout?, idVideoAd: String,
            messageLoadFail: String?,
            onUserEarnedRewardListener: OnUserEarnedRewardListener?
        ) {
            // Copied into a var so the handler body can replace it with KEY_VIDEO_TEST in test
            // mode.
            var idVideoAd = idVideoAd

            // The dialog, the flag and the load all run inside UtilLibKotlin.handlerDoWork. The
            // dialog stays up behind the ad on the success path and is dismissed only when the ad
            // closes or fails.
            UtilLibKotlin.handlerDoWork(object : UtiLibThreadKotlin.IHandler {
                override fun onWork() {
                    if (!isRelease) {
                        idVideoAd = KEY_VIDEO_TEST
                    }
                    val dialogLoadingForShow =
                        DialogLoadingForShowInterstitialAndVideo(activity)
                    dialogLoadingForShow.show()
                    isShowLoadingVideo = true
                    val adRequest = AdRequest.Builder().build()
                    RewardedAd.load(activity,
                        idVideoAd,
                        adRequest,
                        object : RewardedAdLoadCallback() {
                            // A load failure closes the dialog, shows messageLoadFail through
                            // T.show and clears both flags; no listener is called.
                            override fun onAdFailedToLoad(adError: LoadAdError) {
                                Log.e(
                                    TAG,
                                    "loadAndShowReward onAdFailedToLoad adError = $adError"
                                )
                                dialogLoadingForShow.dismiss()
                                UtilLib.getInstance().handlerDoWork({ T.show(messageLoadFail) })
                                isShowLoadingVideo = false
                                isLoadedReward = false
                            }

                            override fun onAdLoaded(rewardedAd: RewardedAd) {
                                // If the dialog was closed before the load finished, the ad is
                                // dropped unshown. The user sees messageLoadFail, and
                                // mRewardedVideoAd is not updated.
                                if (!dialogLoadingForShow.isShowing) {
                                    //quá lâu không chờ
                                    UtilLib.getInstance().handlerDoWork({ T.show(messageLoadFail) })
                                    isShowLoadingVideo = false
                                    isLoadedReward = false
                                    return
                                }
                                isLoadedReward = true
                                mRewardedVideoAd = rewardedAd
                                // A per-load flag that is set by the reward callback during
                                // playback and read on dismiss. The caller is therefore rewarded
                                // only after the ad closes, and receives null instead of the
                                // RewardItem.
                                var isReward = false
                                Log.d(TAG, "loadAndShowReward onAdLoaded")
                                rewardedAd.fullScreenContentCallback =
                                    object : FullScreenContentCallback() {
                                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                            // Called when fullscreen content failed to show.
                                            Log.e(
                                                TAG,
                                                "loadAndShowReward onAdFailedToShowFullScreenContent"
                                            )
                                            // A show failure ends the flow like a load failure:
                                            // the dialog closes, the message is shown, the flags
                                            // clear, and there is no reward.
                                            dialogLoadingForShow.dismiss()
                                            UtilLib.getInstance().handlerDoWork({ T.show(messageLoadFail) })
                                            isShowLoadingVideo = false
                                            isLoadedReward = false
                                        }

                                        override fun onAdShowedFullScreenContent() {
                                            // Called when fullscreen content is shown.
                                            Log.e(
                                                TAG,
                                                "loadAndShowReward onAdShowedFullScreenContent"
                                            )
                                            // Only the loaded flag clears here; isShowLoadingVideo
                                            // stays true until the ad is dismissed.
                                            isLoadedReward = false
                                        }

                                        override fun onAdDismissedFullScreenContent() {
                                            // Called when fullscreen content is dismissed.
                                            Log.e(
                                                TAG,
                                                "loadAndShowReward onAdDismissedFullScreenContent"
                                            )
                                            // The flags are cleared both inside and after the
                                            // reward branch, so the end state is the same whether
                                            // or not a reward was earned; only the listener call
                                            // depends on isReward.
                                            dialogLoadingForShow.dismiss()
                                            if (isReward) {
                                                isShowLoadingVideo = false
                                                isLoadedReward = false
                                                if (onUserEarnedRewardListener != null) {
                                                    onUserEarnedRewardListener.onUserEarnedReward(
                                                        null
                                                    )
                                                }
                                            }
                                            isShowLoadingVideo = false
                                            isLoadedReward = false
                                        }
                                    }
                                // The show listener only records the reward; all reporting happens
                                // in onAdDismissedFullScreenContent.
                                rewardedAd.show(
                                    activity,
                                    OnUserEarnedRewardListener { rewardItem ->
                                        isReward = true
                                    })
                            }
                        })
                }
            })
        }

        /**
         * Follows the same load-then-show flow as loadAndShowReward, using a rewarded-interstitial
         * ad and KEY_VIDEO_INTERSTITIAL_TEST in test mode. It differs in two ways: it has no check
         * that the dialog is still showing, so the ad is shown even if the dialog was closed, and
         * it keeps no reference to the loaded ad.
         */
        @JvmStatic
        fun loadAndShowRewardInterstitial(
            activity: Activity, idVideoAd: String,
            messageLoadFail: String?,
            onUserEarnedRewardListener: OnUserEarnedRewardListener?
        ) {
            var idVideoAd = idVideoAd

            UtilLibKotlin.handlerDoWork(object : UtiLibThreadKotlin.IHandler {
                override fun onWork() {
                    if (!isRelease) {
                        idVideoAd = KEY_VIDEO_INTERSTITIAL_TEST
                    }
                    val dialogLoadingForShow =
                        DialogLoadingForShowInterstitialAndVideo(activity)
                    dialogLoadingForShow.show()
                    isShowLoadingVideo = true
                    val adRequest = AdRequest.Builder().build()
                    RewardedInterstitialAd.load(activity,
                        idVideoAd,
                        adRequest,
                        object :
                            RewardedInterstitialAdLoadCallback() {
                            override fun onAdLoaded(rewardedInterstitialAd: RewardedInterstitialAd) {
                                isLoadedRewardInterstitial = true
                                Log.e(TAG, "loadAndShowRewardInterstitial onAdLoaded")
                                // Captured per load, as in the rewarded flow; it is true only if
                                // the reward callback fired before dismissal.
                                var isReward = false
                                rewardedInterstitialAd.fullScreenContentCallback =
                                    object : FullScreenContentCallback() {
                                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                            // Called when fullscreen content failed to show.
                                            Log.e(
                                                TAG,
                                                "loadAndShowRewardInterstitial onAdFailedToShowFullScreenContent"
                                            )
                                            dialogLoadingForShow.dismiss()
                                            UtilLib.getInstance().handlerDoWork({ T.show(messageLoadFail) })
                                            isShowLoadingVideo = false
                                            isLoadedRewardInterstitial = false
                                        }

                                        override fun onAdShowedFullScreenContent() {
                                            // Called when fullscreen content is shown.
                                            Log.e(
                                                TAG,
                                                "loadAndShowRewardInterstitial onAdShowedFullScreenContent"
                                            )
                                            // Only the loaded flag clears when the ad appears; the
                                            // loading flag waits for dismissal or failure.
                                            isLoadedRewardInterstitial = false
                                        }

                                        override fun onAdDismissedFullScreenContent() {
                                            // Called when fullscreen content is dismissed.
                                            Log.e(
                                                TAG,
                                                "loadAndShowRewardInterstitial onAdDismissedFullScreenContent"
                                            )
                                            dialogLoadingForShow.dismiss()
                                            // The caller's listener gets null instead of the
                                            // RewardItem and is called only after the ad closes
                                            // with a reward earned.
                                            if (isReward) {
                                                isShowLoadingVideo = false
                                                isLoadedRewardInterstitial = false
                                                if (onUserEarnedRewardListener != null) {
                                                    onUserEarnedRewardListener.onUserEarnedReward(
                                                        null
                                                    )
                                                }
                                            }
                                            isShowLoadingVideo = false
                                            isLoadedRewardInterstitial = false

                                        }
                                    }
                                rewardedInterstitialAd.show(
                                    activity
                                ) { rewardItem ->
                                    // Handle the reward.
                                    isReward = true
                                }
                            }

                            // On load failure, the dialog closes and both flags clear before
                            // messageLoadFail is shown.
                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                Log.e(TAG, "loadAndShowRewardInterstitial onAdFailedToLoad")
                                dialogLoadingForShow.dismiss()
                                isShowLoadingVideo = false
                                isLoadedRewardInterstitial = false
                                UtilLib.getInstance().handlerDoWork(({ T.show(messageLoadFail) }))

                            }
                        })
                }
            })
        }


    }

}
