/*
 * Adds ads and output naming to the base merge screen. After super.onCreate, it loads a native ad
 * into mergeLayoutAds, picking the 50dp or small layout by device size. It names the merged output
 * with a timestamp in the gallery folder. Its FFmpeg success listener passes the produced path,
 * through InterstitialShown, to showInterstitial on the UI thread. The render dialog gets a larger
 * native ad for its own slot.
 */
package g3.videov2.direct.activity.tool

import android.os.Bundle
import android.widget.LinearLayout
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.activity.MergeVideoActivity
import g3.videov2.module.toolsvideo.appinterface.OnLoadAdsInRenderListener
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DirectMergeVideoActivity : MergeVideoActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // isSmallDevice picks the compact 50dp layout. Otherwise the small layout fills the same
        // container.
        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                findViewById(R.id.mergeLayoutAds),
                InstanceConnectLibWithAds.native50dp
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                findViewById(R.id.mergeLayoutAds),
                InstanceConnectLibWithAds.nativeSmall
            )
        }
        // Only the gallery output path is set here. For example, a timestamp of 1000 gives
        // Direct_Merge_1000.mp4.
        mPathOut = ConfigCameraG.fullPathFolderGalleryApp + "/Direct_Merge_" + System.currentTimeMillis() + ".mp4"

        mOnSuccessFFMPEGListener = object : OnSuccessFFMPEGListener {
            override fun onChooseAudio() {
                super.onChooseAudio()
            }

            override fun onSuccessFFMPEG(pathOut: String) {
                // runOnUiThread runs the block immediately on the main thread and posts it from
                // any other thread.
                runOnUiThread {
                    InstanceConnectLibWithAds.showInterstitial(InterstitialShown(this@DirectMergeVideoActivity, pathOut))
                }
            }
        }

        // If mDialogRender is null here, the safe call skips registering the ad listener.
        mDialogRender?.setListenerLoadAds(object : OnLoadAdsInRenderListener {
            override fun onLoadAds(view: LinearLayout) {
                InstanceConnectLibWithAds.loadAdsNative(view, InstanceConnectLibWithAds.nativeLager)
            }
        })
    }
}
