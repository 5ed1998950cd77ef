/*
 * Sets up a fullscreen splash screen, runs the app's start-up initialisers, requests an ads
 * control configuration from a server, then hands off to DirectSplashActivity and closes itself.
 * The request goes through ManagerStorage with a listener. When the listener gets a non-empty body
 * that parses as AdsControl, it copies any non-empty Facebook ad ids into the shared AdsManager
 * instance and stores the open-app wait time in Hawk. onCreate starts the next activity right
 * after issuing the request, and nothing in this class waits on the request's result.
 */
package g3.videoeditor.activity

import android.content.Intent
import android.graphics.Matrix
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.orhanobut.hawk.Hawk

import g3.moduleadsmanager.AdsControl
import g3.moduleadsmanager.AdsManager
import g3.videoeditor.AppConst
import g3.videoeditor.ControlMoreApp
import g3.videoeditor.GlobalApplication
import g3.videoeditor.InApp
import g3.videoeditor.R
import g3.videoeditor.util.UtilActivity
import g3.videov2.direct.activity.DirectSplashActivity

import lib.managerstorage.ManagerStorage
import lib.managerstorage.OnGetStringFromUrlListener

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UtilActivity.requestFullScreen(this)
        setContentView(R.layout.activity_splash)

        // Runs before requestControlAds, which reads its URL from AppConst.
        AppConst.init(this)
        // Only the third callback does anything here: it switches the shared AdsManager into
        // premium mode.
        InApp().init(
            this,
            {
            },
            {
            },
            {
                //nếu premium ... xử lý tại đây
                AdsManager.getInstance().setPremium(true)
            }
        )

        GlobalApplication.initKeyAds(this)
        ControlMoreApp.requestUpdateListMoreApp(this)

        requestControlAds {
        }

        val matrix = Matrix()

        val json = Gson().toJson(matrix)
        Log.d("SplashActivity", "json = $json")

        // Calling finish after startActivity keeps the splash out of the back stack, so pressing
        // Back on the next screen does not return here.
        startActivity(Intent(this, DirectSplashActivity::class.java))
        finish()
    }

    /**
     * lấy dữ liệu trên api máy chủ
     */
    private fun requestControlAds(requestControlListener: () -> Unit) {
        // A failed request or an empty body leaves every ad id and the cached wait time unchanged,
        // and requestControlListener is then not called.
        ManagerStorage.getStringFromUrl(
            this,
            AppConst.linkApiControlAds,
            object : OnGetStringFromUrlListener {
                override fun OnSuccessListener(result: String) {
                    if (result.isNotEmpty()) {
                        // A body that is not an ads control JSON is ignored like a failed request.
                        val adsControl = try {
                            // The raw body goes to AdsManager before Gson parses it, so if Gson
                            // then throws, setAdsControl has already received the body.
                            AdsManager.getInstance().setAdsControl(result)
                            Gson().fromJson(result, AdsControl::class.java)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            return
                        }

                        // Only non-empty ids replace the current ones. If facebookID or the JSON's
                        // facebook_id is null, these assignments are skipped.
                        if (!adsControl.facebook_id?.fbInterstitial.isNullOrEmpty()) {
                            AdsManager.getInstance().facebookID?.fbInterstitial =
                                adsControl.facebook_id.fbInterstitial
                        }
                        if (!adsControl.facebook_id?.fbNative.isNullOrEmpty()) {
                            AdsManager.getInstance().facebookID?.fbNative =
                                adsControl.facebook_id.fbNative
                        }
                        if (!adsControl.facebook_id?.fbBanner.isNullOrEmpty()) {
                            AdsManager.getInstance().facebookID?.fbBanner =
                                adsControl.facebook_id.fbBanner
                        }

                        // lưu thời gian chờ cho chế độ show open app
                        if (!Hawk.isBuilt()) {
                            // Hawk must be built before put is called; the isBuilt check builds it
                            // only when that has not happened yet, so an existing setup is kept.
                            Hawk.init(this@SplashActivity).build()
                        }
                        Hawk.put(
                            "CACHE_TIME_SHOW_OPEN_APP",
                            adsControl.timeWaitForShowAppOpen
                        )

                        // Reached only after a non-empty body has parsed without an exception.
                        requestControlListener()
                    }
                }

                override fun OnFailListener() {
                }
            })
    }
}
