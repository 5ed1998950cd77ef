package g3.videov2.direct.activity.tool

import android.app.Activity
import android.content.Intent

/**
 * What a tool screen does once the interstitial lets it go on: returns the result path and closes.
 */
class InterstitialShown(private val activity: Activity, private val pathOut: String) : () -> Unit {
    override fun invoke() {
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("INTENT_SUCCESS_VIDEO_PATH", pathOut))
        activity.finish()
    }
}
