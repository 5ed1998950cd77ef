/*
 * Receives the video picker's choice: one video, or a list of several.
 */
package g3.videov2.module.selectvideo.appinterface

import g3.videov2.module.medialoader.bean.VideoItem

interface PickVideoListener {
    fun onClickSelectOneVideo(videoItem: VideoItem)

    fun onClickSelectManyVideo(listVideoItem: ArrayList<VideoItem>)
}
