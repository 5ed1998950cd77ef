/*
 * Lets the user pick an aspect ratio from a centred horizontal list. At save time the chosen index
 * becomes an ffmpeg crop filter, and the base screen's save and move steps apply.
 */
package g3.videov2.module.toolsvideo.activity

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.adapter.CropControllerAdapter
import g3.videov2.module.toolsvideo.customview.CenterLayoutManager
import g3.videov2.module.toolsvideo.entities.VideoRatio

/**
 * Crops the video to the largest centred frame of the chosen ratio; "free" keeps the whole frame.
 */
open class CropVideoActivity : BaseVideoActivity() {
    /**
     * Index 0, the 0:0 pair, is the free entry. The adapter stores the tapped index in mRatio.
     */
    private val mListRatio = arrayListOf(0 to 0, 1 to 1, 4 to 5, 16 to 9, 9 to 16, 4 to 3, 3 to 4)
        .mapTo(ArrayList()) { VideoRatio(it.first, it.second, R.drawable.tools_video_ic_ratio) }
    private var mRatio = 0

    override val layoutId = R.layout.crop_video_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutManager = CenterLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.cropVideoRvRatio).apply {
            this.layoutManager = layoutManager
            adapter = CropControllerAdapter(this@CropVideoActivity, mListRatio, layoutManager) { mRatio = it }
        }
    }

    override fun ffmpegArguments(out: String): Array<String> {
        val w = mListRatio[mRatio].width
        val h = mListRatio[mRatio].height
        // Index 0 would divide by zero, so it gets the pass-through filter. Example for 16:9 on
        // 1080x1920: the width is min(1080, 3413) = 1080, and the height min(1920, 607.5) is
        // halved, truncated and doubled to 606, which keeps both sizes even. The commas are
        // escaped for ffmpeg's filter parser.
        val crop = if (mRatio == 0) "null"
        else "crop=trunc(min(iw\\,ih*$w/$h)/2)*2:trunc(min(ih\\,iw*$h/$w)/2)*2"
        // The picture is re-encoded while the audio is copied unchanged.
        return arrayOf("-i", mPathIn, "-vf", crop, *VIDEO_CODEC, "-c:a", "copy", out)
    }
}
