package g3.videov2.direct.activity.tool

import android.widget.LinearLayout
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videov2.module.toolsvideo.activity.BaseVideoActivity
import g3.videov2.module.toolsvideo.appinterface.OnLoadAdsInRenderListener
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

/**
 * What every Direct* tool screen adds to its base, after super.onCreate: the native ad, the output
 * folder/Direct_<name>_<millis><ext> (rendered in the temp folder first), and on success the
 * interstitial, then the result.
 */
fun BaseVideoActivity.setUpDirectTool(adsId: Int, folder: String, name: String, ext: String) {
    InstanceConnectLibWithAds.loadAdsNative(
        findViewById(adsId),
        if (ToolsVideoUtils.isSmallDevice()) InstanceConnectLibWithAds.native50dp else InstanceConnectLibWithAds.nativeSmall
    )
    val fileName = "/Direct_" + name + "_" + System.currentTimeMillis() + ext
    mPathOut = folder + fileName
    mPathTemp = ConfigCameraG.fullPathFolderTemp + fileName
    mOnSuccessFFMPEGListener = object : OnSuccessFFMPEGListener {
        override fun onSuccessFFMPEG(pathOut: String) {
            runOnUiThread {
                InstanceConnectLibWithAds.showInterstitial(InterstitialShown(this@setUpDirectTool, pathOut))
            }
        }
    }
    mDialogRender?.setListenerLoadAds(object : OnLoadAdsInRenderListener {
        override fun onLoadAds(view: LinearLayout) {
            InstanceConnectLibWithAds.loadAdsNative(view, InstanceConnectLibWithAds.nativeLager)
        }
    })
}
