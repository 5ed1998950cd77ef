/*
 * Robolectric tests of the AdsManager flows: setUp clears the static manager and interstitial,
 * builds an activity, initialises the manager, asks for an interstitial and drains the main
 * looper. Posted work runs only when a test calls idle or idleFor, so each test checks what
 * happens at once apart from what happens once the looper runs. The counts pin down that a
 * continuation runs exactly once whether the ad shows, fails to show or is absent.
 */
package ads

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import org.robolectric.RuntimeEnvironment
import g3.moduleadsmanager.AdMobID
import g3.moduleadsmanager.AdsManager
import g3.moduleadsmanager.DialogNativeAds
import g3.videoeditor.R
import com.google.android.gms.ads.AdError
import g3.moduleadsmanager.FacebookID
import lib.admob.MyAdMob
import lib.mylibutils.UtilLibSharePrefKotlin
import mylibsutil.util.T
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdsManagerTest {
    private lateinit var activity: Activity
    private lateinit var ads: AdsManager

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        T.init(app)
        UtilLibSharePrefKotlin.init(app)
        // Both statics are cleared so no manager or ad from an earlier test is reused.
        AdsManager.Instance = null
        MyAdMob.interstitial = null
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ads = AdsManager.getInstance()
        ads.init(activity, AdMobID(), FacebookID(), true)
        ads.initInterstitial(activity)
        // The tests expect an interstitial to be loaded after this; the show-failure test
        // dereferences it with !!.
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun interstitialContinuesWhenClosedOrAtOnceWithNoAd() {
        var continued = 0
        // With an ad, the continuation must wait for the looper; with none, it runs before
        // showInterstitial returns, taking the count from 1 to 2.
        ads.showInterstitial(activity) { continued++ }
        assertEquals("not before the ad is dismissed", 0, continued)
        idle()
        assertEquals(1, continued)
        assertTrue("the next one is loaded", MyAdMob.isLoadedInterstitial())

        MyAdMob.interstitial = null
        ads.showInterstitial(activity) { continued++ }
        assertEquals(2, continued)
    }

    @Test
    fun interstitialThatFailsToShowStillContinues() {
        // The captured callback is then called by hand with a show failure; that alone must run
        // the pending continuation, once.
        val sdkCallback = MyAdMob.interstitial!!.fullScreenContentCallback!!
        MyAdMob.interstitial!!.fullScreenContentCallback = null
        var continued = 0
        ads.showInterstitial(activity) { continued++ }
        idle()
        assertEquals(0, continued)
        sdkCallback.onAdFailedToShowFullScreenContent(AdError(0, "not shown", "test"))
        assertEquals(1, continued)
    }

    @Test
    fun nativeAdsDialogCloseTellsItsListenerOnce() {
        var dismissed = 0
        val dialog = DialogNativeAds(activity, R.drawable.ui_home_splash_logo_blue, R.string.app_name) { dismissed++ }
        dialog.show()
        // Looper time is advanced two seconds before the close click, which must dismiss the
        // dialog and notify its listener once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        dialog.findViewById<View>(R.id.btnClose).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(1, dismissed)
    }

    @Test
    fun timedInterstitialKeepsItsWait() {
        val houseAds = ArrayList<String>()
        // A recorder replaces the house-ads hook and continues at once, so the test can see that
        // the hook runs only for the call made with no interstitial.
        ads.callLoadInterstitialWithHouseAds = { listener -> houseAds.add("house"); listener?.onContinue() }
        ads.startTimer()
        var continued = 0
        ads.showInterstitialWithTime(activity, { continued++ }, 30000)
        idle()
        assertEquals(1, continued)
        assertTrue(MyAdMob.isLoadedInterstitial())

        // Here nothing runs synchronously; one second of looper time covers the loading dialog and
        // the ad.
        ads.showInterstitialWithTime(activity, { continued++ }, 0)
        assertEquals(1, continued)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("after the loading dialog and the ad", 2, continued)

        MyAdMob.interstitial = null
        ads.showInterstitialWithTime(activity, { continued++ }, 0)
        idle()
        assertEquals(3, continued)
        assertEquals(listOf("house"), houseAds)
    }

    @Test
    fun nativeSlotKeepsPlaceholderUntilHouseAds() {
        val layout = LinearLayout(activity)
        val houseAds = ArrayList<LinearLayout?>()
        // The placeholder child is added synchronously; the callback comes after idle, once, with
        // the same layout, and the placeholder stays.
        ads.showNativeAdsLager(activity, layout) { houseAds.add(it) }
        assertEquals(1, layout.childCount)
        assertTrue(houseAds.isEmpty())
        idle()
        assertEquals(listOf<LinearLayout?>(layout), houseAds)
        assertEquals(1, layout.childCount)
    }

    @Test
    fun adsControlJsonAndRemoteConfigPriority() {
        // The raw JSON is also saved verbatim under KEY_SAVE_DATA_CONTROL_ADS_VIA_API.
        ads.setAdsControl("""{"isAds":false,"priority":"FACEBOOK, ADMOB","tabHomeVideo":"TEMPLATE"}""")
        assertFalse(ads.adsControl.isAds)
        assertEquals("TEMPLATE", ads.adsControl.tabHomeVideo)
        assertEquals(
            """{"isAds":false,"priority":"FACEBOOK, ADMOB","tabHomeVideo":"TEMPLATE"}""",
            UtilLibSharePrefKotlin.getString(ads.KEY_SAVE_DATA_CONTROL_ADS_VIA_API, "")
        )

        // With a saved remote config, a plain JSON keeps its own tabHomeVideo, while
        // priorityFirebaseRemoteConfig true makes the saved GALLERY win.
        UtilLibSharePrefKotlin.putString(ads.KEY_SAVE_DATA_REMOTE_CONFIG, """{"tabHomeVideo":"GALLERY"}""")
        ads.setAdsControl("""{"tabHomeVideo":"HOME"}""")
        assertEquals("HOME", ads.adsControl.tabHomeVideo)
        ads.setAdsControl("""{"priorityFirebaseRemoteConfig":true,"tabHomeVideo":"HOME"}""")
        assertEquals("GALLERY", ads.adsControl.tabHomeVideo)
    }

    @Test
    fun premiumSkipsEveryAd() {
        // Premium collapses the native slot to height 0 with no children or house ads; the
        // interstitial continues and the video rewards without reporting closed.
        ads.isPremium = true
        val layout = LinearLayout(activity).apply { layoutParams = LinearLayout.LayoutParams(100, 100) }
        var houseAds = 0
        ads.showNativeAdsLager(activity, layout) { houseAds++ }
        assertEquals(0, layout.layoutParams.height)
        assertEquals(0, layout.childCount)

        val done = ArrayList<String>()
        ads.showInterstitialWithTime(activity, { done.add("interstitial") }, 0)
        ads.loadAndShowVideo(activity, FrameLayout(activity), "id", "fail", { done.add("closed") }) { done.add("reward") }
        idle()
        assertEquals(listOf("interstitial", "reward"), done)
        assertEquals(0, houseAds)
    }
}
