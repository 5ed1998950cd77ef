/*
 * Gallery page for music files. newInstance passes no ad containers, so the list has no ad rows
 * until setViewAds is called, and nameType gives the music label for the toast.
 */
package g3.videov2.module.uihome.fragment

import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.appinterface.OnGalleryInterface
import g3.videov2.module.uihome.entities.MusicModel

class GalleryMp3Fragment : GalleryFileFragment() {
    override val nameType = R.string.gallery_music

    companion object {
        fun newInstance(activity: UiHomeActivity, data: ArrayList<MusicModel>, callback: OnGalleryInterface?) =
            GalleryMp3Fragment().apply { setUp(activity, data, callback, null, null) }
    }
}
