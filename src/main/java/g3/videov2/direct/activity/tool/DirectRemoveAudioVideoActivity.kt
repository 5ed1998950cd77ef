/*
 * Adds ads and output naming to the base remove-audio screen. In onCreate it fills
 * baseVideoLayoutAds with a native ad sized by device and sets timestamped gallery and temp paths.
 * It uses callBack instead of an FFmpeg listener. On a successful save, the output file is
 * media-scanned first, and only then is the interstitial requested. The render dialog's ad
 * listener is attached in the loadAds override rather than in onCreate.
 */
package g3.videov2.direct.activity.tool

import android.os.Bundle
import android.widget.LinearLayout
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.activity.RemoveAudioVideoActivity
import g3.videov2.module.toolsvideo.appinterface.OnLoadAdsInRenderListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DirectRemoveAudioVideoActivity : RemoveAudioVideoActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Small devices get the 50dp native ad and all others the small one, in the same
        // container.
        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                findViewById(R.id.baseVideoLayoutAds),
                InstanceConnectLibWithAds.native50dp
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                findViewById(R.id.baseVideoLayoutAds),
                InstanceConnectLibWithAds.nativeSmall
            )
        }
        // The two names read the clock separately, so their timestamps can differ, for example
        // 1000 and 1001.
        mPathOut = ConfigCameraG.fullPathFolderGalleryApp + "/Video_RemoveAudio_" + System.currentTimeMillis() + ".mp4"
        mPathTemp = ConfigCameraG.fullPathFolderTemp + "/Video_RemoveAudio_" + System.currentTimeMillis() + ".mp4"

        // onSaveSuccess receives no path. It reads the mPathOut field when it is called, so any
        // later change to mPathOut changes which file is scanned and shown.
        callBack = object : RemoveAudioVideoActivity.IRemoveAudioVideoInterface {
            override fun onSaveSuccess() {
                // showInterstitial is only called from inside scanFileMedia's completion lambda,
                // so the interstitial follows the scan of mPathOut rather than running alongside
                // it.
                ToolsVideoUtils.scanFileMedia(this@DirectRemoveAudioVideoActivity, mPathOut) {
                    runOnUiThread {
                        InstanceConnectLibWithAds.showInterstitial(InterstitialShown(this@DirectRemoveAudioVideoActivity, mPathOut))
                    }
                }
            }
        }
    }

    /**
     * Whenever loadAds is called, it attaches the larger native ad listener to mDialogRender. If
     * the dialog is null at that moment, nothing is attached.
     */
    override fun loadAds() {
        mDialogRender?.setListenerLoadAds(object : OnLoadAdsInRenderListener {
            override fun onLoadAds(view: LinearLayout) {
                InstanceConnectLibWithAds.loadAdsNative(view, InstanceConnectLibWithAds.nativeLager)
            }
        })
    }
}
