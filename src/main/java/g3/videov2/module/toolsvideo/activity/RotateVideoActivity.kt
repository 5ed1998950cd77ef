/*
 * Turns the checked button's position in rotateVideoGroup into a chain of transpose filters and
 * re-encodes the picture, copying the sound unchanged.
 */
package g3.videov2.module.toolsvideo.activity

import android.widget.RadioGroup
import g3.videov2.module.toolsvideo.R

/**
 * Turns the picture clockwise by the chosen quarter turns.
 */
open class RotateVideoActivity : BaseVideoActivity() {
    override val layoutId = R.layout.rotate_video_activity

    override fun ffmpegArguments(out: String): Array<String> {
        val group = findViewById<RadioGroup>(R.id.rotateVideoGroup)
        // Child 0 is 90° clockwise, 1 is 180° as two such turns, and 2 is 90° counter-clockwise,
        // so the buttons must be the group's only children, in this order.
        val turn = arrayOf("transpose=1", "transpose=1,transpose=1", "transpose=2")[
            group.indexOfChild(group.findViewById(group.checkedRadioButtonId))]
        return arrayOf("-i", mPathIn, "-vf", turn, *VIDEO_CODEC, "-c:a", "copy", out)
    }
}
