package tools

import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import g3.videov2.direct.activity.tool.DirectAdjustmentVideoActivity
import g3.videov2.direct.activity.tool.DirectFilterVideoActivity
import g3.videov2.module.toolsvideo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class FilterAdjustTest : ToolTest() {
    private fun <T : android.app.Activity> open(cls: Class<T>): T {
        val act = startTool(cls) { putExtra("INTENT_VIDEO_PATH", input) }
        waitUntil { act.findViewById<View>(R.id.filterVideoLoading).visibility == View.GONE }
        return act
    }

    private fun android.app.Activity.tapItem(position: Int) {
        val rv = findViewById<RecyclerView>(R.id.filterVideoRvGFilter)
        waitUntil { rv.findViewHolderForAdapterPosition(position) != null }
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun android.app.Activity.save() = findViewById<View>(R.id.filterVideoLayoutSave).performClick()

    @Test
    fun grayFilterRendersAColourlessVideoAndReturnsIt() {
        val act = open(DirectFilterVideoActivity::class.java)
        act.tapItem(1)
        act.save()
        waitUntil { act.isFinishing }
        val out = act.resultPath()!!
        assertTrue(out, out.startsWith(tmp.root.path) && out.endsWith(".mp4"))
        assertEquals("h264,64,48", probe(out, "stream=codec_name,width,height", "-select_streams", "v"))
        assertTrue(stats(out, "SATMAX").all { it <= 1.0 })
        assertTrue(stats(input, "SATMAX").any { it > 50 })
    }

    @Test
    fun saveIsRefusedWithNoneAndAFailedRenderLeavesNoOutput() {
        val act = open(DirectFilterVideoActivity::class.java)
        act.save()
        assertEquals(act.getString(R.string.tools_video_error_filter), ShadowToast.getTextOfLatestToast())
        assertFalse(act.mDialogRender!!.isShowing)

        act.tapItem(2)
        File(act.mPathIn).writeText("not a video")
        File(act.mPathOut).writeText("partial")
        act.save()
        waitUntil { ShadowToast.getTextOfLatestToast() == act.getString(R.string.tools_video_ffmpeg_error) }
        assertFalse(File(act.mPathOut).exists())
        assertFalse(act.mDialogRender!!.isShowing)
        assertFalse(act.isFinishing)
    }

    @Test
    fun brightnessRaisesTheMeanLumaAndReturnsTheVideo() {
        val act = open(DirectAdjustmentVideoActivity::class.java)
        act.save()
        assertEquals(act.getString(R.string.tools_video_error_adjust), ShadowToast.getTextOfLatestToast())
        act.tapItem(0)
        val seekBar = act.findViewById<SeekBar>(R.id.filterVideoFilterSeekBar)
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, 90, true)
        act.save()
        waitUntil { act.isFinishing }
        val out = act.resultPath()!!
        assertEquals("h264,64,48", probe(out, "stream=codec_name,width,height", "-select_streams", "v"))
        assertTrue(stats(out, "YAVG").average() > stats(input, "YAVG").average() + 40)
    }
}
