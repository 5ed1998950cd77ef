/*
 * Sets up the video picker with a native ad in its layout and a listener that turns either a
 * single or a multiple video selection into a list of file paths. Both selection modes return that
 * list to the calling activity under the same extra key with RESULT_OK and then close the picker,
 * so callers read one format whatever the mode.
 */
package g3.videov2.direct.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videov2.module.medialoader.bean.VideoItem
import g3.videov2.module.selectvideo.activity.PickVideoActivity
import g3.videov2.module.selectvideo.appinterface.PickVideoListener

class DirectPickVideoActivity : PickVideoActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Support load Ads
        InstanceConnectLibWithAds.loadAdsNative(
            findViewById<LinearLayout>(g3.videoeditor.R.id.pickVideoLayoutAds),
            InstanceConnectLibWithAds.nativeSmall
        )
        
        // A single selection is also wrapped in an ArrayList, so the caller always reads a list,
        // even one with one element.
        mPickVideoListener = object : PickVideoListener {
            override fun onClickSelectOneVideo(videoItem: VideoItem) {
                val listResult: ArrayList<String> = ArrayList()
                listResult.add(videoItem.path)

                val intent = Intent()
                setResult(Activity.RESULT_OK, intent)
                intent.putStringArrayListExtra("KEY_SELECT_TO_VIDEO", listResult)
                finish()
            }

            // An empty selection still returns RESULT_OK, with an empty list under the key rather
            // than a missing extra.
            override fun onClickSelectManyVideo(listVideoItem: ArrayList<VideoItem>) {
                val listResult: ArrayList<String> = ArrayList()
                for (videoItem: VideoItem in listVideoItem) {
                    listResult.add(videoItem.path)
                }

                val intent = Intent()
                setResult(Activity.RESULT_OK, intent)
                intent.putStringArrayListExtra("KEY_SELECT_TO_VIDEO", listResult)
                finish()
            }
        }
    }
}
