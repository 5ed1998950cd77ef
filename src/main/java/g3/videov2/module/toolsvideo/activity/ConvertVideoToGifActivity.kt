package g3.videov2.module.toolsvideo.activity

import g3.videov2.module.toolsvideo.R

/**
 * Makes a looping GIF of the video, 10 frames a second, at most 320 pixels wide.
 */
open class ConvertVideoToGifActivity : BaseVideoActivity() {
    override val layoutId = R.layout.convert_video_to_gif_activity

    override fun ffmpegArguments(out: String) =
        arrayOf("-i", mPathIn, "-vf", "fps=10,scale=min(iw\\,320):-1", "-loop", "0", out)
}
