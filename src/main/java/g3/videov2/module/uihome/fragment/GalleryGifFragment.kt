/*
 * Gallery page for GIF files. newInstance builds it through setUp with the given files, the
 * callback and both ad containers, and nameType supplies the GIF label used in the delete toast.
 */
package g3.videov2.module.uihome.fragment

import android.widget.LinearLayout
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.appinterface.OnGalleryInterface
import g3.videov2.module.uihome.entities.GifModel

class GalleryGifFragment : GalleryFileFragment() {
    override val nameType = R.string.gallery_gif

    companion object {
        fun newInstance(activity: UiHomeActivity, data: ArrayList<GifModel>, callback: OnGalleryInterface?, ads1: LinearLayout?, ads2: LinearLayout?) =
            GalleryGifFragment().apply { setUp(activity, data, callback, ads1, ads2) }
    }
}
