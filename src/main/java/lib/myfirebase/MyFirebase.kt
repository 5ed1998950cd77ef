package lib.myfirebase

import android.app.Activity
import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object MyFirebase {
    const val KEY_DATA_CONTROL_ADS = "data_control_ads"

    @JvmStatic
    fun sendEvent(context: Context, event: String) {
        FirebaseAnalytics.getInstance(context).logEvent(event, null)
    }

    /**
     * Fetches the remote ads control; onFetch gets its JSON, or OnFail when the fetch fails or
     * the value is empty.
     */
    @JvmStatic
    fun initFirebaseRemote(activity: Activity, xmlDefaults: Int, isDebug: Boolean, onFetch: OnFetch) {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.setDefaultsAsync(activity, xmlDefaults)
        remoteConfig.fetchAndActivate { successful ->
            val data = remoteConfig.getString(KEY_DATA_CONTROL_ADS)
            if (successful && data.isNotEmpty()) onFetch.OnSuccess(data) else onFetch.OnFail()
        }
    }
}
