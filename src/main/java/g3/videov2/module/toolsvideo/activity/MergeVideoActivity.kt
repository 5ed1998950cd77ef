package g3.videov2.module.toolsvideo.activity

import g3.videov2.module.toolsvideo.R

/**
 * Joins the picked videos in their order, each fitted into a 1280x720 frame; every video needs a
 * sound track.
 */
open class MergeVideoActivity : BaseVideoActivity() {
    override val layoutId = R.layout.merge_video_activity

    override fun ffmpegArguments(out: String): Array<String> {
        val paths = intent.getStringArrayListExtra("INTENT_LIST_VIDEO_PATH") ?: arrayListOf(mPathIn)
        val fit = paths.indices.joinToString("") {
            "[$it:v]scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2,setsar=1,fps=30[v$it];"
        }
        val concat = paths.indices.joinToString("") { "[v$it][$it:a]" } + "concat=n=${paths.size}:v=1:a=1[v][a]"
        return paths.flatMap { listOf("-i", it) }.toTypedArray() +
            arrayOf("-filter_complex", fit + concat, "-map", "[v]", "-map", "[a]", *VIDEO_CODEC, "-c:a", "aac", out)
    }
}
