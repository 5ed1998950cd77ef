/*
 * Robolectric tests of the FFmpeg-backed video tools and of the video picker, built on ToolTest's
 * startTool, input video, tmp folder, makeVideo, probe and waitUntil. render starts a tool with
 * extras, lets the test choose options, taps save, waits until the activity finishes and returns
 * its result path. probe then reads format or stream fields from that file. The picker test
 * registers FakeMediaStore under the media authority, so the picker lists known files.
 */
package tools

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.view.View
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import g3.videoeditor.ConfigCameraG
import g3.videov2.direct.activity.DirectPickVideoActivity
import g3.videov2.direct.activity.tool.DirectConvertVideoToGifActivity
import g3.videov2.direct.activity.tool.DirectConvertVideoToMp3Activity
import g3.videov2.direct.activity.tool.DirectCropVideoActivity
import g3.videov2.direct.activity.tool.DirectFASVideoActivity
import g3.videov2.direct.activity.tool.DirectFormatVideoActivity
import g3.videov2.direct.activity.tool.DirectMergeVideoActivity
import g3.videov2.direct.activity.tool.DirectRemoveAudioVideoActivity
import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.activity.BaseVideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * A content provider that answers every query with one row per path, holding the path and 1000.
 * The projection must name two columns, because MatrixCursor rejects rows of a different length.
 */
class FakeMediaStore(private val paths: List<String>) : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
        MatrixCursor(projection).apply { paths.forEach { addRow(arrayOf(it, 1000L)) } }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

class FFmpegToolsTest : ToolTest() {
    /**
     * By default the tool gets the single input path; choose runs on the started activity before
     * save.
     */
    private fun <T : BaseVideoActivity> render(
        cls: Class<T>,
        extras: Intent.() -> Unit = { putExtra("INTENT_VIDEO_PATH", input) },
        choose: T.() -> Unit = {}
    ): String {
        val act = startTool(cls, extras)
        act.choose()
        act.findViewById<View>(R.id.toolVideoTvSave).performClick()
        // The activity finishes when rendering ends, and only then is its result path read.
        waitUntil { act.isFinishing }
        return act.resultPath()!!
    }

    /**
     * Clicks the button at index in a RadioGroup, which chooses that option.
     */
    private fun BaseVideoActivity.option(group: Int, index: Int) =
        findViewById<RadioGroup>(group).getChildAt(index).performClick()

    /**
     * The whole file's duration in seconds, as probe reports it.
     */
    private fun duration(path: String) = probe(path, "format=duration").toDouble()

    @Test
    fun cropToASquareGoesThroughTheTempFolder() {
        val out = render(DirectCropVideoActivity::class.java) {
            val rv = findViewById<RecyclerView>(R.id.cropVideoRvRatio)
            // Ratio item 1 gives a square. Its holder is bound only after layout, so the test
            // waits for it.
            waitUntil { rv.findViewHolderForAdapterPosition(1) != null }
            rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        }
        assertTrue(out.startsWith(ConfigCameraG.fullPathFolderGalleryApp + "/Direct_Crop_"))
        // Width and height of the video stream, in that order.
        assertEquals("48,48", probe(out, "stream=width,height", "-select_streams", "v"))
        // Intermediate files in the temp folder are gone once the render ends.
        assertEquals(0, File(ConfigCameraG.fullPathFolderTemp).list()!!.size)
    }

    @Test
    fun gifAndMp3() {
        val gif = render(DirectConvertVideoToGifActivity::class.java)
        // The GIF lands in the photo folder and the MP3 in the music folder.
        assertTrue(gif.startsWith(ConfigCameraG.fullPathFolderGalleryAppPhoto))
        assertEquals("gif", probe(gif, "format=format_name"))
        val mp3 = render(DirectConvertVideoToMp3Activity::class.java)
        assertTrue(mp3.startsWith(ConfigCameraG.fullPathFolderGalleryAppMusic))
        assertEquals("mp3,audio", probe(mp3, "stream=codec_name,codec_type"))
    }

    @Test
    fun mergeJoinsTheVideosInOrder() {
        val second = makeVideo(tmp.root, "b.mp4", 2)
        // The list order is input, then second, so the merged length is 1 s plus 2 s: 3.0, give or
        // take 0.15.
        val out = render(DirectMergeVideoActivity::class.java, { putStringArrayListExtra("INTENT_LIST_VIDEO_PATH", arrayListOf(input, second)) })
        assertEquals(3.0, duration(out), 0.15)
    }

    @Test
    fun formatAddsTheChosenContainer() {
        // Option 1 of the format group writes a .mov container, whose major brand probe reads as
        // qt.
        val out = render(DirectFormatVideoActivity::class.java) { option(R.id.formatVideoGroup, 1) }
        assertTrue(out.endsWith(".mov"))
        assertEquals("qt", probe(out, "format_tags=major_brand"))
    }

    @Test
    fun fastAndSlowChangesTheDuration() {
        val out = render(DirectFASVideoActivity::class.java) { option(R.id.fasVideoGroup, 3) }
        assertEquals("2x of 1 s (ffmpeg keeps the last input frame's length)", 0.6, duration(out), 0.12)
    }

    @Test
    fun removeAudioLeavesOnlyThePicture() {
        val out = render(DirectRemoveAudioVideoActivity::class.java)
        // Only a video stream remains.
        assertEquals("video", probe(out, "stream=codec_type"))
    }

    @Test
    fun anFfmpegFailureShowsTheErrorAndLeavesNoFile() {
        val act = startTool(DirectCropVideoActivity::class.java) { putExtra("INTENT_VIDEO_PATH", input) }
        // After start, the input path is swapped for a text file, so FFmpeg fails on it.
        act.mPathIn = File(tmp.root, "broken.mp4").apply { writeText("not a video") }.path
        act.findViewById<View>(R.id.toolVideoTvSave).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == act.getString(R.string.tools_video_ffmpeg_error) }
        // A failure removes both the output and the temp file, closes the render dialog and keeps
        // the tool open.
        assertFalse(File(act.mPathOut).exists() || File(act.mPathTemp).exists())
        assertFalse(act.mDialogRender!!.isShowing || act.isFinishing)
    }

    @Test
    fun pickerReturnsOneOrSeveralPaths() {
        val second = makeVideo(tmp.root, "b.mp4")
        ShadowContentResolver.registerProviderInternal("media", FakeMediaStore(listOf(input, second)))
        // Mode 1 returns on the first tap; mode 2 collects taps and returns on Done. Either way,
        // the result list comes back under the same extra.
        fun pick(mode: Int, vararg taps: Int): List<String>? {
            val act = startTool(DirectPickVideoActivity::class.java) { putExtra("KEY_SELECT_TO_VIDEO", mode) }
            val rv = act.findViewById<RecyclerView>(R.id.pickVideoRv)
            for (position in taps) {
                waitUntil { rv.findViewHolderForAdapterPosition(position) != null }
                rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            }
            if (mode == 2) act.findViewById<View>(R.id.pickVideoBtnDone).performClick()
            return shadowOf(act).resultIntent?.getStringArrayListExtra("KEY_SELECT_TO_VIDEO")
        }
        assertEquals(listOf(input), pick(1, 0))
        // Paths come back in tap order, not in list order.
        assertEquals(listOf(second, input), pick(2, 1, 0))
    }
}
