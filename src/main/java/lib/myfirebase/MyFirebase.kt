package lib.myfirebase

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

object MyFirebase {
    @JvmStatic
    fun sendEvent(context: Context, event: String) {
        FirebaseAnalytics.getInstance(context).logEvent(event, null)
    }
}
