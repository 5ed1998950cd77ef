/*
 * Reverses both picture and sound, re-encoding the video with VIDEO_CODEC and the sound as AAC
 * into out.
 */
package g3.videov2.module.toolsvideo.activity

import g3.videov2.module.toolsvideo.R

/**
 * Plays the video, and its sound, backwards.
 */
open class ReverseVideoActivity : BaseVideoActivity() {
    override val layoutId = R.layout.reverse_video_activity

    override fun ffmpegArguments(out: String) =
        arrayOf("-i", mPathIn, "-vf", "reverse", "-af", "areverse", *VIDEO_CODEC, "-c:a", "aac", out)
}
