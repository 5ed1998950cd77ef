/*
 * Gallery page for video files, built by newInstance through setUp with the files, the callback
 * and optional ad containers. Null ad containers leave the list without ad rows until setViewAds
 * supplies them.
 */
package g3.videov2.module.uihome.fragment

import android.widget.LinearLayout
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.appinterface.OnGalleryInterface
import g3.videov2.module.uihome.entities.VideoModel

class GalleryVideoFragment : GalleryFileFragment() {
    override val nameType = R.string.gallery_video

    companion object {
        fun newInstance(activity: UiHomeActivity, data: ArrayList<VideoModel>, callback: OnGalleryInterface?, ads1: LinearLayout?, ads2: LinearLayout?) =
            GalleryVideoFragment().apply { setUp(activity, data, callback, ads1, ads2) }
    }
}
