/*
 * Adds ads and output naming to the base filter video screen. Once the base onCreate has finished,
 * it loads a device-sized native ad into the screen's ad container and sets a timestamped gallery
 * output path. It then installs an FFmpeg success listener that passes the produced path, wrapped
 * in InterstitialShown, to showInterstitial. It also gives the render dialog a larger native ad
 * for its own slot.
 */
package g3.videov2.direct.activity.tool

import android.os.Bundle
import android.widget.LinearLayout
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.appinterface.OnLoadAdsInRenderListener
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.filtergpuv.activity.FilterVideoActivity
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DirectFilterVideoActivity : FilterVideoActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The native layout is chosen by device size: 50dp when isSmallDevice is true, and the
        // small layout otherwise.
        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                findViewById(R.id.filterVideoLayoutAds),
                InstanceConnectLibWithAds.native50dp
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                findViewById(R.id.filterVideoLayoutAds),
                InstanceConnectLibWithAds.nativeSmall
            )
        }
        // Only the gallery output path is set here. Any temp path keeps whatever value the base
        // class gives it.
        mPathOut = ConfigCameraG.fullPathFolderGalleryApp + "/Direct_Filter_" + System.currentTimeMillis() + ".mp4"

        mOnSuccessFFMPEGListener = object : OnSuccessFFMPEGListener {
            override fun onChooseAudio() {
                super.onChooseAudio()
            }

            override fun onSuccessFFMPEG(pathOut: String) {
                // The listener may be called off the main thread, so showing the interstitial is
                // moved onto the UI thread.
                runOnUiThread {
                    InstanceConnectLibWithAds.showInterstitial(InterstitialShown(this@DirectFilterVideoActivity, pathOut))
                }
            }
        }

        // If mDialogRender is null when onCreate reaches this line, the ?. skips registration and
        // the dialog gets no ad listener.
        mDialogRender?.setListenerLoadAds(object : OnLoadAdsInRenderListener {
            override fun onLoadAds(view: LinearLayout) {
                InstanceConnectLibWithAds.loadAdsNative(view, InstanceConnectLibWithAds.nativeLager)
            }
        })
    }
}
