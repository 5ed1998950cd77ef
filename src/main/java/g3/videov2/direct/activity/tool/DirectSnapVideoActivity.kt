package g3.videov2.direct.activity.tool

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.activity.SnapVideoActivity

class DirectSnapVideoActivity : SnapVideoActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpDirectTool(R.id.snapVideoLayoutAds, ConfigCameraG.fullPathFolderGalleryAppPhoto, "Snap", "")
        // The photos come back under their own key, which the home screen opens as a photo set.
        mOnSnapListener = { photos ->
            InstanceConnectLibWithAds.showInterstitial {
                setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra("INTENT_SUCCESS_PHOTOS_PATH", photos))
                finish()
            }
        }
    }
}
