/*
 * Each Snap tap runs save(), which renders one JPEG of the frame at the player's current position.
 * onRendered stores the new path in mListPhoto and updates the count label. Save passes the whole
 * list to mOnSnapListener, or shows a toast if nothing was snapped.
 */
package g3.videov2.module.toolsvideo.activity

import android.os.Bundle
import android.widget.TextView
import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

/**
 * Snap saves the frame under the player's position as a photo (mPathOut + "_<n>.jpg"); Save hands
 * the photos to mOnSnapListener.
 */
open class SnapVideoActivity : BaseVideoActivity() {
    override val layoutId = R.layout.snap_video_activity
    val mListPhoto = ArrayList<String>()
    var mOnSnapListener: ((ArrayList<String>) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onClick(R.id.snapVideoBtnSnap) { save() }
    }

    /**
     * Numbers photos from 1 upward: with two photos already kept, the next suffix is _3.jpg.
     */
    override fun extension() = "_${mListPhoto.size + 1}.jpg"

    /**
     * -ss before -i seeks in the input, and currentPosition in ms becomes seconds, so 2500 gives
     * 2.5. With no player it uses 0.
     */
    override fun ffmpegArguments(out: String) = arrayOf(
        "-ss", ((mSimpleExoPlayer?.currentPosition ?: 0) / 1000f).toString(), "-i", mPathIn, "-frames:v", "1", "-q:v", "2", out
    )

    override fun onRendered(out: String) {
        mDialogRender?.dismiss()
        mListPhoto.add(out)
        findViewById<TextView>(R.id.snapVideoTvCount).text = getString(R.string.tools_video_snapped, mListPhoto.size)
    }

    override fun onClickSave() = if (mListPhoto.isEmpty()) {
        ToolsVideoUtils.showToast(this, getString(R.string.tools_video_error_snap))
    } else mOnSnapListener?.invoke(mListPhoto) ?: Unit
}
