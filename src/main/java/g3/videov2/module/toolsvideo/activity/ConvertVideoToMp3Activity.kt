/*
 * Gives the base screen its layout and an ffmpeg command that drops the video stream and encodes
 * the audio with LAME at VBR quality 4.
 */
package g3.videov2.module.toolsvideo.activity

import g3.videov2.module.toolsvideo.R

/**
 * Extracts the video's sound as an mp3.
 */
open class ConvertVideoToMp3Activity : BaseVideoActivity() {
    override val layoutId = R.layout.convert_video_to_mp3_activity

    override fun ffmpegArguments(out: String) =
        arrayOf("-i", mPathIn, "-vn", "-c:a", "libmp3lame", "-q:a", "4", out)
}
