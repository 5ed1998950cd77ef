/*
 * Exercises the ads setup against the StandInServer HTTP server, which is started once for the
 * class. One test swaps the server's ads/control JSON for one that has only isAds and
 * timeWaitForShowAppOpen, starts the splash, and waits until that wait time lands in Hawk; it then
 * puts the saved JSON back. The other test waits until the control is cached in shared
 * preferences, closes a bare activity, and checks that the AdsManager singleton holds a control
 * and an interstitial callback.
 */
package ads

import android.app.Activity
import com.orhanobut.hawk.Hawk
import g3.moduleadsmanager.AdsManager
import g3.videoeditor.activity.SplashActivity
import home.serverJson
import home.waitUntil
import lib.mylibutils.UtilLibSharePrefKotlin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import java.net.HttpURLConnection
import java.net.URL

/** The ads setup that GlobalApplication and the splash make from the ads-control JSON. */
@RunWith(RobolectricTestRunner::class)
class AppAdsSetupTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StandInServer.start()
    }

    @Test
    fun splashAppliesAControlWithoutFacebookIds() {
        val original = serverJson("ads/control")
        putServerJson("ads/control", """{"isAds":true,"timeWaitForShowAppOpen":5000}""")
        // The finally block puts the saved JSON back even when the wait fails, so later tests do
        // not read the reduced control.
        try {
            Robolectric.buildActivity(SplashActivity::class.java).setup()
            waitUntil("the splash's control") { Hawk.get("CACHE_TIME_SHOW_OPEN_APP", 0) == 5000 }
        } finally {
            putServerJson("ads/control", original)
        }
    }

    @Test
    fun adsSetupIsMadeAgainAfterTheLastScreenCloses() {
        val key = AdsManager.getInstance().KEY_SAVE_DATA_CONTROL_ADS_VIA_API
        waitUntil("the ads control") { !UtilLibSharePrefKotlin.getString(key, "").isNullOrEmpty() }
        Robolectric.buildActivity(Activity::class.java).setup().destroy()

        val ads = AdsManager.getInstance()
        assertEquals("TAB_HOME", ads.adsControl.tabHomeVideo)
        assertNotNull(ads.callLoadInterstitialWithHouseAds)
    }

    /**
     * Sends json as the body of an HTTP PUT to path.json on the local port and fails unless the
     * reply is 200. For example, ads/control goes to /ads/control.json.
     */
    private fun putServerJson(path: String, json: String) {
        val connection = URL("http://127.0.0.1:${StandInServer.PORT}/$path.json").openConnection() as HttpURLConnection
        connection.requestMethod = "PUT"
        connection.doOutput = true
        connection.outputStream.use { it.write(json.toByteArray()) }
        assertEquals(200, connection.responseCode)
        connection.disconnect()
    }
}
