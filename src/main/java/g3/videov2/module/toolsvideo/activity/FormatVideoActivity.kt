package g3.videov2.module.toolsvideo.activity

import android.widget.RadioButton
import android.widget.RadioGroup
import g3.videov2.module.toolsvideo.R

/**
 * Converts the video to the chosen container; its extension is added to mPathOut and mPathTemp.
 */
open class FormatVideoActivity : BaseVideoActivity() {
    override val layoutId = R.layout.format_video_activity

    override fun extension() =
        "." + findViewById<RadioButton>(findViewById<RadioGroup>(R.id.formatVideoGroup).checkedRadioButtonId).text

    override fun ffmpegArguments(out: String) = arrayOf("-i", mPathIn, *VIDEO_CODEC, "-c:a", "aac", out)
}
