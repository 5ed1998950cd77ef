package lib.admob

import android.app.Activity
import android.app.Dialog
import android.os.Bundle

/**
 * Shown while an interstitial or a rewarded video is on its way. The user may dismiss it, which
 * tells the video flow that the wait was given up.
 */
class DialogLoadingForShowInterstitialAndVideo(activity: Activity) : Dialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading_for_show_interstitial_and_video)
    }
}
