/*
 * Replaces the splash screen's next-step callback so that the app tries to show an app-open ad
 * before moving on to DirectUiHomeActivity. nextActivityWithAds chooses a branch from network
 * state and ad readiness. Each branch calls next() either directly or from the ad callback, and
 * next() opens the home screen after a short delay and closes the splash.
 */
package g3.videov2.direct.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import g3.videoeditor.AppOpenManager
import g3.videov2.module.uihome.activity.SplashActivityV2
import g3.videov2.module.uihome.appinterface.OnSplashListener
import mylibsutil.util.UtilLib

class DirectSplashActivity : SplashActivityV2() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mOnSplashListener = object : OnSplashListener {
            override fun onNextActivity() {
                nextActivityWithAds()
            }
        }
    }

    /**
     * Without a network connection, or when AppOpenManager has no instance, the ad step is skipped
     * and next() runs at once.
     */
    fun nextActivityWithAds() {
        if (!UtilLib.getInstance().haveNetworkConnection(this)) {
            next()
            return
        }

        if (AppOpenManager.getInstance() == null) {
            next()
            return

        } else if (!AppOpenManager.getInstance()!!.isAdAvailable()) {
            // Give the app-open ad time to load before trying to show it
            Handler(Looper.myLooper()!!).postDelayed({
                // The activity may have closed during the 3000 ms wait, so the ad is tried only
                // while it is still alive.
                if (!isDestroyed) {
                    AppOpenManager.getInstance()?.showAdIfAvailable {
                        next()
                    }
                }
            }, 3000)

        } else {
            AppOpenManager.getInstance()?.showAdIfAvailable(
                {
                    next()
                },
            )
        }
    }

    fun next() {
        // After a 200 ms delay the isDestroyed check stops a closed splash from launching the home
        // screen. Looper.myLooper() must be non-null, so this must run on a thread that has a
        // looper, such as the main thread.
        Handler(Looper.myLooper()!!).postDelayed({
            if (!isDestroyed) {
                startActivity(
                    Intent(
                        this, DirectUiHomeActivity::class.java
                    )
                )
                finish()
            }
        }, 200)
    }

}
