/*
 * Adds ads and output naming to the base format-conversion screen. The work happens in onCreate
 * after the base setup. It loads a native ad sized by isSmallDevice into the screen's ad container
 * and sets timestamped gallery and temp names. It registers an FFmpeg success listener that passes
 * the result path, via InterstitialShown, to showInterstitial. The render dialog is given a larger
 * native ad whenever it requests one.
 */
package g3.videov2.direct.activity.tool

import android.os.Bundle
import android.widget.LinearLayout
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.activity.FormatVideoActivity
import g3.videov2.module.toolsvideo.appinterface.OnLoadAdsInRenderListener
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DirectFormatVideoActivity : FormatVideoActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both branches target formatVideoLayoutAds. Only the ad size differs: 50dp for small
        // devices, small otherwise.
        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                findViewById(R.id.formatVideoLayoutAds),
                InstanceConnectLibWithAds.native50dp
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                findViewById(R.id.formatVideoLayoutAds),
                InstanceConnectLibWithAds.nativeSmall
            )
        }
        // No extension is appended to either name here. Each timestamp is read on its own, so the
        // two suffixes may differ by a few milliseconds.
        mPathOut = ConfigCameraG.fullPathFolderGalleryApp + "/Direct_Format_" + System.currentTimeMillis()
        mPathTemp = ConfigCameraG.fullPathFolderTemp + "/Direct_Format_" + System.currentTimeMillis()

        mOnSuccessFFMPEGListener = object : OnSuccessFFMPEGListener {
            override fun onChooseAudio() {
                super.onChooseAudio()
            }

            override fun onSuccessFFMPEG(pathOut: String) {
                // Whatever thread reports success, runOnUiThread makes sure the interstitial is
                // shown from the main thread.
                runOnUiThread {
                    InstanceConnectLibWithAds.showInterstitial(InterstitialShown(this@DirectFormatVideoActivity, pathOut))
                }
            }
        }

        // A safe call: a null mDialogRender at this point leaves the dialog with no ad listener.
        mDialogRender?.setListenerLoadAds(object : OnLoadAdsInRenderListener {
            override fun onLoadAds(view: LinearLayout) {
                InstanceConnectLibWithAds.loadAdsNative(view, InstanceConnectLibWithAds.nativeLager)
            }
        })
    }
}
