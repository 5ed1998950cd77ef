/*
 * Sets up process-wide services at start (storage, preferences, locale, caches), then loads an ads
 * control configuration and wires ad hooks into a connector library. The configuration comes from
 * a preference string if one is cached, otherwise from a network request, and setupForAds runs
 * only after one of these succeeds. Activity lifecycle callbacks track the current activity and a
 * pause flag, and the native-ad hooks read both. Native ad containers get timers keyed by activity
 * class name, and these are disposed when an activity of that class is destroyed. When the live
 * activity count drops to zero, caches and the ads singleton reference are reset and the
 * configuration is loaded again.
 */
package g3.videoeditor

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.multidex.MultiDex

import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import com.zeugmasolutions.localehelper.LocaleHelper
import com.zeugmasolutions.localehelper.LocaleHelperApplicationDelegate

import g3.module.libfacebookads.MyFacebookAds
import g3.moduleadsmanager.AdMobID
import g3.moduleadsmanager.AdsControl
import g3.moduleadsmanager.AdsManager
import g3.moduleadsmanager.FacebookID
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.modulehouseads.DialogHouseAds
import g3.version2.CustomTimelineVideo
import g3.version2.photos.ManagerPhotos
import g3.videoeditor.activity.LibraryExposureActivity
import g3.videoeditor.activity.LibraryFrameActivity
import g3.videoeditor.activity.LibraryMusicActivity
import g3.videoeditor.sticker.LibraryStickerView
import g3.videoeditor.util.AdsUtils
import g3.videov2.module.uihome.utils.MyApp

import io.reactivex.disposables.Disposable

import lib.admob.OnContinueListener
import lib.managerstorage.ManagerStorage
import lib.managerstorage.OnGetStringFromUrlListener
import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin
import lib.mylibutils.UtilLibSharePrefKotlin

import mylibsutil.util.SCREEN
import mylibsutil.util.SharePrefUtils
import mylibsutil.util.T
import mylibsutil.util.UtilLib

class GlobalApplication : Application(), Application.ActivityLifecycleCallbacks {
    /**
     * Incremented in onActivityCreated and decremented in onActivityDestroyed, so it counts
     * activities created but not yet destroyed; reaching zero or below triggers the full ads
     * reset.
     */
    var countTotalActivityLive = 0
    var tag = "GlobalApplication"
    var activity: Activity? = null
    /**
     * Set true by any activity pause and false on create, start or resume; native reload timers
     * skip loading while it is true.
     */
    var isPauseActivity = false
    /**
     * Dismissed in onActivityDestroyed whenever it is showing, on the destruction of any activity.
     */
    var dialogHouseAds: DialogHouseAds? = null
    /**
     * Shared by attachBaseContext and onConfigurationChanged so the base context and later
     * configuration changes use the stored locale.
     */
    private val localeAppDelegate = LocaleHelperApplicationDelegate()
    override fun onCreate() {
        super.onCreate()
        val context: Context = this
        // AppConst must be initialised before loadJsonAdsControl reads AppConst.linkApiControlAds
        // further down.
        AppConst.init(context)
        MyApp().onCreate(context)
        MyApp.setRelease(isRelease)
        Hawk.init(this).build()
        clearCache()
        T.init(context)

        ManagerStorage.init()

        // SharePrefUtils has to be ready before loadJsonAdsControl reads the cached configuration
        // string from it.
        SharePrefUtils.init(applicationContext)
        UtilLibSharePrefKotlin.init(applicationContext)

        AppOpenManager(this)
        registerActivityLifecycleCallbacks(this)

        // Runs synchronously when a cached configuration exists, otherwise after the download; if
        // the request fails, setupForAds is not called in this onCreate at all.
        loadJsonAdsControl {
            setupForAds()
            val size = adsControl?.countAdsTemplate
            // The template count comes from the configuration just loaded, so this is set only on
            // a successful load.
            MyApp.setSizeTemplateAds(size!!)
        }
        ManagerPhotos.setTranslateXStart(0f)
        CustomTimelineVideo.setSaveWidthLayoutContainerListPhotoChange(0)
        // Started whether or not the configuration load has finished.
        AdsManager.getInstance().startTimer()
    }
    /**
     * The cached preference string always wins; the network is queried only when that string is
     * empty, and onSuccess runs at most once per call.
     */
    private fun loadJsonAdsControl(onSuccess: () -> Unit) {
        val keyDataControlAds = AdsManager.getInstance().KEY_SAVE_DATA_CONTROL_ADS_VIA_API

        val dataControlAds = SharePrefUtils.getString(keyDataControlAds, "")
        if (dataControlAds.isNotEmpty()) {
            if (dataControlAds.isNotEmpty()) {
                AdsManager.getInstance().setAdsControl(dataControlAds)
                // An adsControl already held in the companion is kept rather than parsed again,
                // while AdsManager still receives the cached string.
                if (adsControl == null) {
                    adsControl = Gson().fromJson(dataControlAds, AdsControl::class.java)
                }
            }
            onSuccess.invoke()
            return
        }
        ManagerStorage.getStringFromUrl(this, AppConst.linkApiControlAds, object : OnGetStringFromUrlListener {
            override fun OnSuccessListener(resultApi: String) {
                // A body that is not an ads control JSON is dropped like a failed request.
                try {
                    adsControl = Gson().fromJson(resultApi, AdsControl::class.java)
                    AdsManager.getInstance().setAdsControl(resultApi)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
                onSuccess.invoke()
            }

            // Leaves adsControl as it was and never calls onSuccess, so ads setup is skipped until
            // the next load.
            override fun OnFailListener() {

            }
        })

    }

    override fun attachBaseContext(base: Context?) {
        // MultiDex is installed before the superclass attaches the context; base!! throws if the
        // system passes null.
        MultiDex.install(this)
        super.attachBaseContext(localeAppDelegate.attachBaseContext(base!!))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        localeAppDelegate.onConfigurationChanged(this)
    }

    override fun getApplicationContext(): Context {
        // Each lookup of the application context is wrapped by LocaleHelper, so callers get
        // resources in the chosen locale.
        return LocaleHelper.onAttach(super.getApplicationContext())
    }

    /**
     * Groups disposables under activity.localClassName; a null activity or disposable is ignored.
     * Two live instances of the same activity class share one list, so destroying either one
     * disposes the timers of both.
     */
    private fun pushToHasMap(activity: Activity?, disposable: Disposable?) {
        if (activity == null)
            return
        if (disposable == null)
            return
        val nameActivity = activity.localClassName
        if (!hasMap.containsKey(nameActivity))
            hasMap[nameActivity] = ArrayList()
        val arrDisposable = hasMap[nameActivity]
        arrDisposable?.let { it.add(disposable) }
    }

    /**
     * This disposes every timer stored under the activity's class name and drops the list from the
     * map, so the timers and the ad layouts they hold are released.
     */
    private fun removeHasMap(activity: Activity?) {
        if (activity == null)
            return
        val nameActivity = activity.localClassName
        val arrDisposable = hasMap.remove(nameActivity)
        arrDisposable?.let {
            Log.d(tag, "removeHasMap total = ${arrDisposable.size}")
            for (item in arrDisposable)
                item.dispose()
        }
    }

    /**
     * Filled by pushToHasMap from the native-ad hooks and emptied one key at a time in
     * onActivityDestroyed.
     */
    private val hasMap: HashMap<String, ArrayList<Disposable>> = HashMap()

    // /////////////////////ADS//////////////////////////////////
    private fun setupForAds() {
        //////////////////Time for show interstitial///////////
        val timeWaitForShowInterstitial30S = AdsManager.getInstance().timeWaitForShowInterstitial30S
        // The three interstitial wait times are read once here and passed as the last arguments of
        // InstanceConnectLibWithAds.init.
        val timeWaitForShowInterstitial60S = AdsManager.getInstance().timeWaitForShowInterstitial60S
        val timeWaitForShowInterstitial90S = AdsManager.getInstance().timeWaitForShowInterstitial90S

        //////////////////Message loading video Ads////////////
        messageLoadVideo = resources.getString(R.string.message_video_load_fail)

        // Native hook: with a current activity, a container whose tag is null is tagged with that
        // activity's class name and given a timer of timeWaitForLoadNative. The non-null tag stops
        // a second timer on the same container. The timer callback reloads only if the current
        // activity has the same class name and is not paused; for example, a container tagged with
        // the home screen's class is skipped while another activity class is current. Sizes
        // without a case, such as nativeFull, start no timer.
        InstanceConnectLibWithAds.init({ linearLayout: LinearLayout?, adsSize: Int? ->
            if (activity != null) when (adsSize) {
                nativeSmall -> {
                    val timeWaitForLoadNative = adsControl?.timeWaitForLoadNative
                    // A timeWaitForLoadNative of zero or less means no timer; the !! on adsControl
                    // and the layout throws if either is null.
                    if (timeWaitForLoadNative!! > 0 && linearLayout!!.tag == null) {
                        linearLayout.tag = activity!!.localClassName
                        val disposable = AdsUtils.startTimer(adsControl?.timeWaitForLoadNative!!) {
                            if (linearLayout.tag == activity!!.localClassName && !isPauseActivity) {
                                loadNativeSmall(linearLayout, adsSize)
                                Log.d(tag, "reload nativeSmall")
                            }
                        }
                        pushToHasMap(activity, disposable)
                    }
                }

                // Same tagging and timer pattern as nativeSmall; only the loader called by the
                // timer differs.
                nativeLager -> {
                    val timeWaitForLoadNative = adsControl?.timeWaitForLoadNative
                    if (timeWaitForLoadNative!! > 0 && linearLayout!!.tag == null) {
                        linearLayout.tag = activity!!.localClassName
                        val disposable = AdsUtils.startTimer(adsControl?.timeWaitForLoadNative!!) {
                            if (linearLayout.tag == activity!!.localClassName && !isPauseActivity) {
                                loadNativeLager(linearLayout, adsSize)
                                Log.d(tag, "reload nativeLager")
                            }
                        }
                        pushToHasMap(activity, disposable)
                    }
                }

                // Same pattern, with the timer reloading through loadNative180.
                native180 -> {
                    val timeWaitForLoadNative = adsControl?.timeWaitForLoadNative
                    if (timeWaitForLoadNative!! > 0 && linearLayout!!.tag == null) {
                        linearLayout.tag = activity!!.localClassName
                        val disposable = AdsUtils.startTimer(adsControl?.timeWaitForLoadNative!!) {
                            if (linearLayout.tag == activity!!.localClassName && !isPauseActivity) {
                                loadNative180(linearLayout, adsSize)
                                Log.d(tag, "reload native180")
                            }
                        }
                        pushToHasMap(activity, disposable)
                    }
                }

                // Same pattern, with the timer reloading through loadNative50.
                native50 -> {
                    val timeWaitForLoadNative = adsControl?.timeWaitForLoadNative
                    if (timeWaitForLoadNative!! > 0 && linearLayout!!.tag == null) {
                        linearLayout.tag = activity!!.localClassName
                        val disposable = AdsUtils.startTimer(adsControl?.timeWaitForLoadNative!!) {
                            if (linearLayout.tag == activity!!.localClassName && !isPauseActivity) {
                                loadNative50(linearLayout, adsSize)
                                Log.d(tag, "reload native50")
                            }
                        }
                        pushToHasMap(activity, disposable)
                    }
                }

                // Same pattern; the log line before loading records whether the container is still
                // attached to a window.
                nativeLagerItem -> {
                    val timeWaitForLoadNative = adsControl?.timeWaitForLoadNative
                    if (timeWaitForLoadNative!! > 0 && linearLayout!!.tag == null) {
                        linearLayout.tag = activity!!.localClassName
                        val disposable = AdsUtils.startTimer(adsControl?.timeWaitForLoadNative!!) {
                            if (linearLayout.tag == activity!!.localClassName && !isPauseActivity) {
                                Log.d(tag, "reload nativeLagerItem linearLayout.isAttachedToWindow = ${linearLayout.isAttachedToWindow}")
                                loadNativeLagerItem(linearLayout, adsSize)
                            }
                        }
                        pushToHasMap(activity, disposable)
                    }
                }

                // Same pattern, with the timer reloading through the story loader, which requests
                // video-only native ads.
                nativeLagerStory -> {
                    val timeWaitForLoadNative = adsControl?.timeWaitForLoadNative
                    if (timeWaitForLoadNative!! > 0 && linearLayout!!.tag == null) {
                        linearLayout.tag = activity!!.localClassName
                        val disposable = AdsUtils.startTimer(adsControl?.timeWaitForLoadNative!!) {
                            if (linearLayout.tag == activity!!.localClassName && !isPauseActivity) {
                                loadNativeLagerStory(linearLayout, adsSize)
                                Log.d(tag, "reload nativeLagerStory linearLayout.isAttachedToWindow = ${linearLayout.isAttachedToWindow}")
                            }
                        }
                        pushToHasMap(activity, disposable)
                    }
                }
                else -> {

                }

            }
        }, { onContinue: () -> Unit, timeCheckShow: Int ->
            if (activity != null) {
                // A nonzero timeCheckShow goes through the time-gated show; zero shows without
                // that check. With no current activity nothing is shown and onContinue is not
                // invoked.
                if (timeCheckShow != 0) {
                    Log.d("GIOI", "show check timeCheckShow")
                    AdsManager.getInstance().showInterstitialWithTime(activity, { onContinue.invoke() }, timeCheckShow)
                } else {
                    Log.d("GIOI", "show Not timeCheckShow")
                    AdsManager.getInstance().showInterstitial(activity) { onContinue.invoke() }
                }
            }
        }, { videoClose: () -> Unit, videoCloseAndReward: () -> Unit, frameLayoutAds: FrameLayout? ->
            if (activity != null) {
                // Uses the rewarded video ID set by initKeyAds and the message read above; the
                // close and reward callbacks are forwarded unchanged.
                val idVideo = AdsManager.getInstance().adMobID.idVideo
                AdsManager.getInstance().loadAndShowVideo(activity, frameLayoutAds, idVideo, messageLoadVideo, { videoClose.invoke() }
                ) { videoCloseAndReward.invoke() }
            }
        }, {
            if (activity != null) {
                // Reports whether AdsManager is showing its loading-video state, and false when no
                // activity is current.
                AdsManager.getInstance().isShowLoadingVideo
            } else false
        }, timeWaitForShowInterstitial30S, timeWaitForShowInterstitial60S, timeWaitForShowInterstitial90S)

        // The house-ads hook loads nothing and lets the caller continue at once.
        val callLoadInterstitialWithHouseAds: (OnContinueListener?) -> Unit = { listener: OnContinueListener? ->
            listener?.onContinue()
        }
        AdsManager.getInstance().callLoadInterstitialWithHouseAds = callLoadInterstitialWithHouseAds

    }

    ///////////////////////ads 180dp////////////////////////////
    fun loadNative180(linearLayout: LinearLayout, adsSize: Int) {
        // Each loadNative method asks AdsManager for a native ad of one size in the container and
        // gives it callResult, which hands the layout it receives to ControlMoreApp.loadNative
        // with the same adsSize.
        val callResult = { layoutAds: LinearLayout? ->
            ControlMoreApp.loadNative(activity, layoutAds, adsSize)
        }
        AdsManager.getInstance().showNativeAds180(activity, linearLayout, callResult)
    }

    /////////////////////////ads story size lager/////////////////////////
    fun loadNativeLagerStory(linearLayout: LinearLayout, adsSize: Int) {
        val callResult = { layout: LinearLayout? ->
            ControlMoreApp.loadNative(activity, layout, adsSize)
        }

        // Only the story size passes a source type, restricting it to video native ads.
        AdsManager.getInstance().showNativeAdsLagerStory(activity, linearLayout, AdsManager.TYPE_SOURCE_NATIVE_ONLY_VIDEO, callResult)
    }

    //////////////////////////ads50//////////////////////////////////////
    fun loadNative50(linearLayout: LinearLayout, adsSize: Int) {

        val callResult = { layout: LinearLayout? ->
            ControlMoreApp.loadNative(activity, layout, adsSize)
        }

        AdsManager.getInstance().showNativeAds50dp(activity, linearLayout, callResult)
    }

    fun loadNativeLagerItem(linearLayout: LinearLayout, adsSize: Int) {
        val callResult = { layout: LinearLayout? ->
            ControlMoreApp.loadNative(activity, layout, adsSize)
        }

        AdsManager.getInstance().showNativeAdsLagerItem(activity, linearLayout, callResult)
    }

    fun loadNativeLager(linearLayout: LinearLayout, adsSize: Int) {
        val callResult = { layout: LinearLayout? ->
            ControlMoreApp.loadNative(activity, layout, adsSize)
        }

        AdsManager.getInstance().showNativeAdsLager(activity, linearLayout, callResult)
    }

    fun loadNativeSmall(linearLayout: LinearLayout, adsSize: Int) {
        val callResult = { layout: LinearLayout? ->
            ControlMoreApp.loadNative(activity, layout, adsSize)
        }

        AdsManager.getInstance().showNativeAdsSmall(activity, linearLayout, callResult)
    }

    private fun addViewInApp(layoutAds: LinearLayout, layoutID: Int) {
        // Inflated with the current activity as context; the container's previous children are
        // removed so the view replaces any earlier ad.
        val viewInApp = View.inflate(activity, layoutID, null)
        layoutAds.removeAllViews()
        layoutAds.addView(viewInApp)
        UtilLibAnimKotlin.setOnCustomTouchViewAlphaNotOther(viewInApp, object : OnCustomClickListener {
            override fun OnCustomClick(view: View, event: MotionEvent) {

            }
        })
    }

    private fun isShowInApp(): Boolean {
        // Example: with percent_native 30, a draw of 25 can return true but a draw of 40 returns
        // false; true also requires the replace flag on and the user not premium.
        val myRandom = UtilLib.getInstance().getRandomIndex(0, 100)
        val adsControl = adsControl
        if (adsControl != null) {
            if (adsControl.inApp != null) {
                val percent = adsControl.inApp.percent_native
                if (percent >= myRandom) {
                    if (adsControl.inApp.isReplace_native_with_inapp && !AdsManager.getInstance().isPremium)
                        return true
                }
            }
        }
        return false
    }

    /**
     * Clears the static caches of four library screens and drops the stored AdsManager and
     * Facebook native manager references, so the next use gets fresh instances.
     */
    private fun clearCache() {
        LibraryExposureActivity.clearCache()
        LibraryStickerView.clearCache()
        LibraryMusicActivity.clearCache()
        LibraryFrameActivity.clearCache()

        AdsManager.Instance = null
        MyFacebookAds.nativeAdsManager = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // activity always points to the most recently created, started or resumed activity. It is
        // not cleared on pause, and is cleared when that activity is destroyed.
        this.activity = activity
        // Screen metrics are taken again from each newly created activity.
        SCREEN.init(activity)
        countTotalActivityLive++
        isPauseActivity = false
        // Ad IDs and the interstitial are set up again for every activity created, with that
        // activity as context.
        initKeyAds(activity)
        Log.d(tag, "onActivityCreated countTotalActivityLive = $countTotalActivityLive")
    }

    override fun onActivityStarted(activity: Activity) {
        this.activity = activity
        isPauseActivity = false
    }

    override fun onActivityResumed(activity: Activity) {
        this.activity = activity
        isPauseActivity = false
    }

    override fun onActivityPaused(activity: Activity) {
        // The current activity is not cleared here; only the flag that stops native reloads is
        // set.
        isPauseActivity = true
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        // Timers for this activity's class are disposed before the count drops, so none of them
        // can fire for a destroyed screen.
        removeHasMap(activity)
        countTotalActivityLive--
        Log.d(tag, "onActivityDestroyed countTotalActivityLive = $countTotalActivityLive")
        // Cleared only if this activity is still the current one, since a newer activity may
        // already have been stored.
        if (this.activity === activity)
            this.activity = null
        // When the last activity is destroyed, the static library caches and the ads singleton
        // references are dropped. The new singleton gets the ads control, the house-ads hook and
        // the timer again; initKeyAds in the next onActivityCreated initialises ads again.
        if (countTotalActivityLive <= 0) {
            clearCache()
            // Unlike onCreate, this reload does not pass the template count to MyApp again.
            loadJsonAdsControl { setupForAds() }
            AdsManager.getInstance().startTimer()
        }
        // Any house-ads dialog still showing is closed whenever an activity is destroyed.
        if (dialogHouseAds != null && dialogHouseAds!!.isShowing) {
            dialogHouseAds?.dismiss()

        }
    }

    companion object {
        /**
         * The integer constants are the adsSize codes compared in the native hook of setupForAds.
         */
        const val TAG = "GlobalApplication"
        const val isShowInterstitialAndVideo = true
        const val isRelease = true
        const val nativeSmall = 0
        const val native180 = 1
        const val nativeLager = 2
        const val native50 = 3
        const val nativeFull = 4
        const val nativeLagerItem = 6
        const val nativeLagerStory = 7
        /**
         * Shared by loadJsonAdsControl, which sets it, and by the ad hooks and isShowInApp, which
         * read it.
         */
        var adsControl: AdsControl? = null
        /**
         * Set in setupForAds from a string resource and passed to AdsManager when a rewarded video
         * is loaded.
         */
        var messageLoadVideo: String = ""

        /**
         * Builds the ad ID objects from the activity's string resources, then initialises
         * AdsManager and its interstitial with that activity; isRelease is passed through to
         * AdsManager.
         */
        fun initKeyAds(activity: Activity) {


            val adMobID = AdMobID()
            adMobID.appID = activity.resources.getString(R.string.admob_app_id)
            adMobID.idNative = activity.resources.getString(R.string.admob_id_native)
            adMobID.idNativeImage = activity.resources.getString(R.string.admob_id_native_image)
            adMobID.idNativeVideo = activity.resources.getString(R.string.admob_id_native_video)
            adMobID.idVideo = activity.resources.getString(R.string.admob_id_video)
            adMobID.idBanner = activity.resources.getString(R.string.admob_id_banner)
            adMobID.idInterstitial = activity.resources.getString(R.string.admob_id_interstitial)
            adMobID.idAppOpen = activity.resources.getString(R.string.admob_id_open_ads)
            adMobID.admob_reward_interstitial = activity.resources.getString(R.string.admob_id_reward_interstitial)

            val facebookID = FacebookID()
            facebookID.FBInterstitial = activity.resources.getString(R.string.facebook_interstitial)
            facebookID.FBNative = activity.resources.getString(R.string.facebook_native)
            AdsManager.getInstance().init(activity, adMobID, facebookID, isRelease)
            AdsManager.getInstance().initInterstitial(activity)
        }
    }
}
