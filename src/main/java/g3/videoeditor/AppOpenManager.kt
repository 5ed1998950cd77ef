/*
 * Tracks the started or resumed activity through lifecycle callbacks. It loads an app-open ad when
 * an activity starts and again after each shown ad closes. Both loading and showing are gated by
 * AdsManager: the user must not be premium and the ads-control flags must be on. While an ad is on
 * screen it sets AdsManager's isAdsFullScreenShowing, which also stops a second ad from showing
 * here. getInstance returns the latest instance made, or null before any exists.
 */
package g3.videoeditor

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import g3.moduleadsmanager.AdsManager

/**
 * Keeps one app-open ad loaded while the app is in use and shows it on request. Creating it
 * registers the instance.
 */
class AppOpenManager(private val application: Application) : Application.ActivityLifecycleCallbacks {
    private var appOpenAd: AppOpenAd? = null
    private var isLoading = false
    private var currentActivity: Activity? = null

    init {
        instance = this
        application.registerActivityLifecycleCallbacks(this)
    }

    private fun isAdsOn(): Boolean {
        val ads = AdsManager.getInstance()
        return !ads.isPremium && ads.adsControl.isAds && ads.adsControl.isOpenAppAdmob
    }

    fun fetchAd() {
        val adMobID = AdsManager.getInstance().adMobID
        // Returns early if a load is under way, an ad is already held, no AdMob id is set, or ads
        // are off. The isLoading flag keeps repeated onActivityStarted calls from starting
        // parallel loads.
        if (isLoading || isAdAvailable() || adMobID == null || !isAdsOn()) return
        isLoading = true
        AppOpenAd.load(application, adMobID.idAppOpen, AdRequest.Builder().build(),
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    isLoading = false
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    isLoading = false
                }
            })
    }

    fun isAdAvailable(): Boolean = appOpenAd != null

    /**
     * onDone runs once: when the ad closes or fails to show, or at once when there is no ad.
     */
    fun showAdIfAvailable(onDone: () -> Unit) {
        val ad = appOpenAd
        val activity = currentActivity
        // If any condition fails, this still tries a load for next time and then runs onDone at
        // once, so the caller's flow goes on without waiting.
        if (ad == null || activity == null || !isAdsOn() || AdsManager.getInstance().isAdsFullScreenShowing) {
            fetchAd()
            onDone()
            return
        }
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                AdsManager.getInstance().isAdsFullScreenShowing = true
            }

            override fun onAdDismissedFullScreenContent() {
                closed(onDone)
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                closed(onDone)
            }
        })
        ad.show(activity)
    }

    private fun closed(onDone: () -> Unit) {
        // An app-open ad is shown only once, so the reference is dropped and fetchAd loads a
        // replacement before onDone runs.
        appOpenAd = null
        AdsManager.getInstance().isAdsFullScreenShowing = false
        fetchAd()
        onDone()
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
        fetchAd()
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Cleared only when the destroyed activity is the one held, so a newer activity is kept
        // and a destroyed one is not used to show an ad.
        if (currentActivity == activity) currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private var instance: AppOpenManager? = null

        fun getInstance(): AppOpenManager? = instance
    }
}
