/*
 * Adds ads and output naming to the base FAS video screen. After the base onCreate runs, it fills
 * the screen's ad container with a native ad sized for the device. It then sets timestamped
 * gallery and temp paths and installs callbacks. When an FFmpeg job succeeds, the output path is
 * wrapped in InterstitialShown and passed to showInterstitial. The render dialog gets a larger
 * native ad each time it asks for one.
 */
package g3.videov2.direct.activity.tool

import android.os.Bundle
import android.widget.LinearLayout
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.activity.FASVideoActivity
import g3.videov2.module.toolsvideo.appinterface.OnLoadAdsInRenderListener
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DirectFASVideoActivity : FASVideoActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Small devices get the 50dp native layout and the rest get the small one. Both branches
        // fill the same container.
        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                findViewById(R.id.fasVideoLayoutAds),
                InstanceConnectLibWithAds.native50dp
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                findViewById(R.id.fasVideoLayoutAds),
                InstanceConnectLibWithAds.nativeSmall
            )
        }
        // Each currentTimeMillis call is read separately, so the two names can differ, for example
        // Direct_FAS_1000.mp4 and Direct_FAS_1001.mp4.
        mPathOut = ConfigCameraG.fullPathFolderGalleryApp + "/Direct_FAS_" + System.currentTimeMillis() + ".mp4"
        mPathTemp = ConfigCameraG.fullPathFolderTemp + "/Direct_FAS_" + System.currentTimeMillis() + ".mp4"

        mOnSuccessFFMPEGListener = object : OnSuccessFFMPEGListener {
            override fun onChooseAudio() {
                super.onChooseAudio()
            }

            override fun onSuccessFFMPEG(pathOut: String) {
                // runOnUiThread runs the block at once on the main thread and posts it from any
                // other thread, so the interstitial always starts on the UI thread.
                runOnUiThread {
                    InstanceConnectLibWithAds.showInterstitial(InterstitialShown(this@DirectFASVideoActivity, pathOut))
                }
            }
        }

        // This is a safe call: if mDialogRender is still null at this point, no ad listener is
        // registered.
        mDialogRender?.setListenerLoadAds(object : OnLoadAdsInRenderListener {
            override fun onLoadAds(view: LinearLayout) {
                InstanceConnectLibWithAds.loadAdsNative(view, InstanceConnectLibWithAds.nativeLager)
            }
        })
    }
}
