package g3.videov2.module.toolsvideo.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils
import java.io.File

/**
 * Replaces the video's sound with an audio file picked on the device, cut to the video's length.
 */
open class ReplaceAudioVideoActivity : BaseVideoActivity() {
    override val layoutId = R.layout.replace_audio_video_activity
    var mPathAudio = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onClick(R.id.replaceAudioVideoBtnChoose) {
            mOnSuccessFFMPEGListener?.onChooseAudio()
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"), 6001)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode != 6001 || resultCode != RESULT_OK || uri == null) return
        // ffmpeg reads a file, so the picked audio is copied into the app's cache.
        val copy = File(cacheDir, "replace_audio")
        contentResolver.openInputStream(uri)?.use { input -> copy.outputStream().use { input.copyTo(it) } }
        mPathAudio = copy.path
        findViewById<TextView>(R.id.replaceAudioVideoTvAudio).text = uri.lastPathSegment
    }

    override fun onClickSave() = if (mPathAudio.isEmpty()) {
        ToolsVideoUtils.showToast(this, getString(R.string.tools_video_error_audio))
    } else save()

    override fun ffmpegArguments(out: String) = arrayOf(
        "-i", mPathIn, "-i", mPathAudio, "-map", "0:v", "-map", "1:a", "-c:v", "copy", "-c:a", "aac",
        // -shortest alone lets the sound run on past the picture by the muxer's buffering
        "-shortest", "-fflags", "+shortest", "-max_interleave_delta", "100M", out
    )
}
