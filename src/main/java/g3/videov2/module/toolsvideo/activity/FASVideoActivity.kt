package g3.videov2.module.toolsvideo.activity

import android.widget.RadioButton
import android.widget.RadioGroup
import g3.videov2.module.toolsvideo.R

/**
 * Plays the video (and its sound) slower or faster by the chosen factor ("2x").
 */
open class FASVideoActivity : BaseVideoActivity() {
    override val layoutId = R.layout.fas_video_activity

    override fun speed() = findViewById<RadioButton>(findViewById<RadioGroup>(R.id.fasVideoGroup).checkedRadioButtonId)
        .text.removeSuffix("x").toString().toFloat()

    override fun ffmpegArguments(out: String) =
        arrayOf("-i", mPathIn, "-vf", "setpts=PTS/${speed()}", "-af", "atempo=${speed()}", *VIDEO_CODEC, "-c:a", "aac", out)
}
