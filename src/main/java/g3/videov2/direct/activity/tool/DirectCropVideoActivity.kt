/*
 * Configures the crop tool for the direct flow. It loads a native ad sized to the device, sets
 * both a final output path in the gallery folder and a temporary path in the temp folder, and
 * hooks the render dialog's ad container. When FFmpeg reports success, an interstitial is shown on
 * the main thread, and its callback returns the produced path with RESULT_OK and closes the
 * activity.
 */
package g3.videov2.direct.activity.tool

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videov2.module.toolsvideo.activity.CropVideoActivity
import g3.videov2.module.toolsvideo.appinterface.OnLoadAdsInRenderListener
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DirectCropVideoActivity : CropVideoActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        //Support show Ads
        if (ToolsVideoUtils.isSmallDevice()) {
            // Both branches use the cropVideoLayoutAds container, with native50dp on small devices
            // and nativeSmall otherwise.
            InstanceConnectLibWithAds.loadAdsNative(
                findViewById<LinearLayout>(g3.videoeditor.R.id.cropVideoLayoutAds),
                InstanceConnectLibWithAds.native50dp
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                findViewById<LinearLayout>(g3.videoeditor.R.id.cropVideoLayoutAds),
                InstanceConnectLibWithAds.nativeSmall
            )
        }
        // mPathOut and mPathTemp each read currentTimeMillis separately, so their timestamps can
        // differ. They share only the Direct_Crop_ prefix and .mp4 extension, in different
        // folders.
        mPathOut =
            ConfigCameraG.fullPathFolderGalleryApp + "/" + "Direct_Crop_" + System.currentTimeMillis() + ".mp4"
        mPathTemp =
            ConfigCameraG.fullPathFolderTemp + "/" + "Direct_Crop_" + System.currentTimeMillis() + ".mp4"
        mOnSuccessFFMPEGListener = object : OnSuccessFFMPEGListener {
            override fun onSuccessFFMPEG(pathOut: String) {
                // The interstitial and finish() are posted to the main thread, since success may
                // be reported from another thread.
                runOnUiThread {
                    InstanceConnectLibWithAds.showInterstitial {
                        val intent = Intent()
                        setResult(Activity.RESULT_OK, intent)
                        // The caller receives the pathOut passed in by the render, under
                        // INTENT_SUCCESS_VIDEO_PATH.
                        intent.putExtra("INTENT_SUCCESS_VIDEO_PATH", pathOut)
                        finish()
                    }
                }
            }
        }

        // The render dialog gets the nativeLager ad hook only if it is already set when
        // super.onCreate returns.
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
}
