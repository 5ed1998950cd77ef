/*
 * Checks the trim, rotate, reverse, audio-replace and snapshot tool screens end to end on a test
 * clip that fades in. Each test starts a screen with the clip's path, sets its controls, presses
 * save and waits until the screen finishes. The returned path or photo list is then read from the
 * result intent and inspected with ffprobe.
 */
package tools

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import g3.videoeditor.ConfigCameraG
import g3.videov2.direct.activity.tool.DirectReplaceAudioVideoActivity
import g3.videov2.direct.activity.tool.DirectReverseVideoActivity
import g3.videov2.direct.activity.tool.DirectRotateVideoActivity
import g3.videov2.direct.activity.tool.DirectSnapVideoActivity
import g3.videov2.direct.activity.tool.DirectTrimmerActivity
import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.activity.BaseVideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * fade=in:0:10 brightens frames 0 to 9; at 10 fps over 1 s that is the whole clip, so luma rises
 * from the first frame to the last.
 */
class MoreToolsTest : ToolTest("fade=in:0:10") {
    /**
     * Unlike the filter screens, nothing here waits for a loading view.
     */
    private fun <T : BaseVideoActivity> open(cls: Class<T>) = startTool(cls) { putExtra("INTENT_VIDEO_PATH", input) }

    private fun BaseVideoActivity.tap(id: Int) = findViewById<View>(id).performClick()

    /**
     * Returns the screen so that resultPath can be chained straight after the save.
     */
    private fun <T : BaseVideoActivity> T.saveAndWait(): T {
        tap(R.id.toolVideoTvSave)
        waitUntil { isFinishing }
        return this
    }

    @Test
    fun trimKeepsThePartBetweenStartAndEnd() {
        val act = open(DirectTrimmerActivity::class.java)
        val time = act.findViewById<TextView>(R.id.trimVideoTvTime)
        // The label reads the clip's 1.0 s length only once the video is loaded, and the thumbs
        // are moved after that.
        waitUntil { time.text.endsWith("1.0 s") }
        act.findViewById<SeekBar>(R.id.trimVideoSeekStart).progress = 200
        act.findViewById<SeekBar>(R.id.trimVideoSeekEnd).progress = 700
        val out = act.saveAndWait().resultPath()!!
        assertTrue(out.startsWith(ConfigCameraG.fullPathFolderGalleryApp + "/Direct_Trimmer_"))
        // The 0.1 s tolerance accepts any length from 0.45 s to 0.65 s.
        assertEquals(0.55, probe(out, "format=duration").toDouble(), 0.1)
    }

    @Test
    fun rotateAQuarterTurnSwapsTheSides() {
        val out = open(DirectRotateVideoActivity::class.java).saveAndWait().resultPath()!!
        // The 64x48 input comes back 48x64, so a quarter turn swaps width and height.
        assertEquals("48,64", probe(out, "stream=width,height", "-select_streams", "v"))
    }

    @Test
    fun reversePlaysTheFadeInAsAFadeOut() {
        // Precondition: the input gets brighter, so a darker last frame can only come from the
        // reversal.
        assertTrue(stats(input, "YAVG").let { it.first() < it.last() })
        val out = open(DirectReverseVideoActivity::class.java).saveAndWait().resultPath()!!
        assertTrue(stats(out, "YAVG").let { it.first() > it.last() + 20 })
    }

    @Test
    fun replaceAudioTakesThePickedSound() {
        val audio = File(tmp.root, "tone.wav").path
        // A 2 s, 1000 Hz tone at 8000 Hz, twice as long as the video.
        exec("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=1000:sample_rate=8000:duration=2", audio)
        val act = open(DirectReplaceAudioVideoActivity::class.java)
        act.tap(R.id.toolVideoTvSave)
        // Saving with no sound picked is refused with a toast.
        assertEquals(act.getString(R.string.tools_video_error_audio), ShadowToast.getTextOfLatestToast())
        act.tap(R.id.replaceAudioVideoBtnChoose)
        val picker = shadowOf(act).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // Answers the captured picker request as the system would, with a file Uri for the tone.
        shadowOf(act).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(audio))))
        val out = act.saveAndWait().resultPath()!!
        assertEquals("aac,8000", probe(out, "stream=codec_name,sample_rate", "-select_streams", "a"))
        // Only 1 s of the 2 s tone is kept, because the output stays as long as the video.
        assertEquals(1.0, probe(out, "format=duration").toDouble(), 0.1)
    }

    @Test
    fun snapSavesFramesAsPhotosAndReturnsThem() {
        val act = open(DirectSnapVideoActivity::class.java)
        act.tap(R.id.toolVideoTvSave)
        assertEquals(act.getString(R.string.tools_video_error_snap), ShadowToast.getTextOfLatestToast())
        repeat(2) {
            act.tap(R.id.snapVideoBtnSnap)
            // Each snap is waited for until the list grows by one, so two taps give exactly two
            // photos.
            waitUntil { act.mListPhoto.size == it + 1 }
        }
        act.saveAndWait()
        val photos = shadowOf(act).resultIntent.getStringArrayListExtra("INTENT_SUCCESS_PHOTOS_PATH")!!
        assertEquals(2, photos.size)
        photos.forEach {
            assertTrue(it.startsWith(ConfigCameraG.fullPathFolderGalleryAppPhoto) && it.endsWith(".jpg"))
            // Each photo is a full 64x48 frame saved as JPEG.
            assertEquals("mjpeg,64,48", probe(it, "stream=codec_name,width,height"))
        }
    }
}
