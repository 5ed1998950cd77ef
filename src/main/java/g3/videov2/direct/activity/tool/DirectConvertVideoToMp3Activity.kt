/*
 * Configures the video-to-MP3 tool for the direct flow and adapts it to whoever started it. The
 * CALL_FROM_MAIN_EDITOR extra relabels the save button and decides whether an interstitial comes
 * before the result. Both outcomes end in finishActivityAndResult, which returns the output path
 * with RESULT_OK and closes the screen. The activity also loads a native ad sized to the device,
 * sets the MP3 output path in the app's music folder and hooks the render dialog's ad container.
 */
package g3.videov2.direct.activity.tool

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videov2.module.toolsvideo.activity.ConvertVideoToMp3Activity
import g3.videov2.module.toolsvideo.appinterface.OnLoadAdsInRenderListener
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DirectConvertVideoToMp3Activity : ConvertVideoToMp3Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays null when the activity was started without extras
        val isCallFromMainEditor: Boolean? = intent.extras?.getBoolean(
            "CALL_FROM_MAIN_EDITOR",
            false
        )

        // Only an explicit true relabels the save button with tools_video_import. If
        // titleButtonSave is null, only the log line runs.
        if (isCallFromMainEditor == true) {
            if (titleButtonSave != null) {
                titleButtonSave!!.text = getString(g3.videoeditor.R.string.tools_video_import)
            }
            Log.d(
                "DirectConvertVideoToMp3Activity",
                "isCallFromMainEditor = $isCallFromMainEditor"
            )
        }

        //Support show Ads
        if (ToolsVideoUtils.isSmallDevice()) {
            // Both branches use the convertVideoToMp3LayoutAds container, with native50dp on small
            // devices and nativeSmall otherwise.
            InstanceConnectLibWithAds.loadAdsNative(
                findViewById<LinearLayout>(g3.videoeditor.R.id.convertVideoToMp3LayoutAds),
                InstanceConnectLibWithAds.native50dp
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                findViewById<LinearLayout>(g3.videoeditor.R.id.convertVideoToMp3LayoutAds),
                InstanceConnectLibWithAds.nativeSmall
            )
        }

        // The audio goes to the music folder, named Direct_ConvertVideoToMp3_<millis>.mp3.
        mPathOut =
            ConfigCameraG.fullPathFolderGalleryAppMusic + "/" + "Direct_ConvertVideoToMp3_" + System.currentTimeMillis() + ".mp3"
        mOnSuccessFFMPEGListener = object : OnSuccessFFMPEGListener {
            override fun onSuccessFFMPEG(pathOut: String) {
                runOnUiThread {
                    // Only false shows the interstitial. True and null both return the path
                    // immediately, so an activity started without extras skips the ad, just as a
                    // main-editor caller does.
                    if (isCallFromMainEditor == false) {
                        InstanceConnectLibWithAds.showInterstitial {
                            finishActivityAndResult(pathOut)
                        }
                    } else {
                        finishActivityAndResult(pathOut)
                    }
                }
            }
        }

        // The nativeLager hook is attached only when the render dialog exists after
        // super.onCreate.
        if (mDialogRender != null) {
            mDialogRender!!.setListenerLoadAds(object : OnLoadAdsInRenderListener {
                override fun onLoadAds(view: LinearLayout) {
                    InstanceConnectLibWithAds.loadAdsNative(
                        view,
                        InstanceConnectLibWithAds.nativeLager
                    )
                }
            })
        }
    }

    /**
     * Puts the rendered path under INTENT_SUCCESS_VIDEO_PATH, sets RESULT_OK and closes the
     * activity. It is called either directly or from the interstitial callback.
     */
    fun finishActivityAndResult(pathOut: String) {
        val intent = Intent()
        setResult(RESULT_OK, intent)
        intent.putExtra("INTENT_SUCCESS_VIDEO_PATH", pathOut)
        finish()
    }
}
