/*
 * Runs the filter and adjustment tool screens under Robolectric on the ffmpeg test clip that
 * ToolTest prepares, and checks what each one renders. Each test starts a screen with the clip's
 * path, pumps the main looper with waitUntil until the list is ready, taps list items and the save
 * button, then waits for the screen to finish or for a toast. The output is judged with ffprobe:
 * probe reads codec and size, and stats reads per-frame colour saturation or luma. Error paths are
 * judged by the latest toast, by the render dialog's state and by what is left on disk.
 */
package tools

import android.content.pm.PackageManager
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ui.PlayerView
import g3.videov2.direct.activity.tool.DirectAdjustmentVideoActivity
import g3.videov2.direct.activity.tool.DirectFilterVideoActivity
import g3.videov2.module.permissionutils.utils.PermissionConstants
import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.filtergpuv.activity.FilterVideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class FilterAdjustTest : ToolTest() {
    /**
     * The list is only filled once the loading view is gone, so every test that taps items has to
     * open the screen through here.
     */
    private fun <T : android.app.Activity> open(cls: Class<T>): T {
        val act = startTool(cls) { putExtra("INTENT_VIDEO_PATH", input) }
        waitUntil { act.findViewById<View>(R.id.filterVideoLoading).visibility == View.GONE }
        return act
    }

    private fun android.app.Activity.tapItem(position: Int) {
        val rv = findViewById<RecyclerView>(R.id.filterVideoRvGFilter)
        // findViewHolderForAdapterPosition stays null until the row is laid out, so the looper is
        // pumped until it exists, which makes the !! below hold.
        waitUntil { rv.findViewHolderForAdapterPosition(position) != null }
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun android.app.Activity.save() = findViewById<View>(R.id.filterVideoLayoutSave).performClick()

    @Test
    fun grayFilterRendersAColourlessVideoAndReturnsIt() {
        val act = open(DirectFilterVideoActivity::class.java)
        act.tapItem(1)
        act.save()
        // A successful render finishes the screen, and only then is a result set that resultPath
        // can read.
        waitUntil { act.isFinishing }
        // resultPath gives null unless the result code is RESULT_OK, so a failed render shows up
        // here as a null.
        val out = act.resultPath()!!
        assertTrue(out, out.startsWith(tmp.root.path) && out.endsWith(".mp4"))
        // Matches makeVideo's 64x48 libx264 input, so the codec and size survive the filter.
        assertEquals("h264,64,48", probe(out, "stream=codec_name,width,height", "-select_streams", "v"))
        // A peak saturation of at most 1 on every frame means no colour is left; the next line
        // shows the input did have colour (above 50), so this check can fail.
        assertTrue(stats(out, "SATMAX").all { it <= 1.0 })
        assertTrue(stats(input, "SATMAX").any { it > 50 })
    }

    @Test
    fun saveIsRefusedWithNoneAndAFailedRenderLeavesNoOutput() {
        val act = open(DirectFilterVideoActivity::class.java)
        // Saving before any item is tapped must be refused with a toast, without ever showing the
        // render dialog.
        act.save()
        assertEquals(act.getString(R.string.tools_video_error_filter), ShadowToast.getTextOfLatestToast())
        assertFalse(act.mDialogRender!!.isShowing)

        act.tapItem(2)
        // Corrupting the input makes ffmpeg fail, and the planted partial output lets the test
        // check that the failed render removes it.
        File(act.mPathIn).writeText("not a video")
        File(act.mPathOut).writeText("partial")
        act.save()
        waitUntil { ShadowToast.getTextOfLatestToast() == act.getString(R.string.tools_video_ffmpeg_error) }
        assertFalse(File(act.mPathOut).exists())
        assertFalse(act.mDialogRender!!.isShowing)
        assertFalse(act.isFinishing)
    }

    @Test
    fun storageGrantedAtThePromptSetsUpTheFilterList() {
        // Set up after the screen is laid out, the views must be touched on the main thread.
        val perms = PermissionConstants.listPermissionsStorage
        for (cls in listOf(DirectFilterVideoActivity::class.java, DirectAdjustmentVideoActivity::class.java)) {
            // Storage is denied at start-up so the screen has to ask for it; the grant is then fed
            // straight into onRequestPermissionsResult.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(*perms)
            val act = startTool(cls) { putExtra("INTENT_VIDEO_PATH", input) }
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*perms)
            act.onRequestPermissionsResult(2001, perms, IntArray(perms.size) { PackageManager.PERMISSION_GRANTED })
            waitUntil { act.findViewById<View>(R.id.filterVideoLoading).visibility == View.GONE }
            // tapItem times out unless the grant path filled the list.
            act.tapItem(1)
        }
    }

    @Test
    fun aVideoThatCannotBeCopiedClosesTheScreen() {
        // A path that does not exist, so the screen cannot copy the video.
        val gone = startTool(DirectFilterVideoActivity::class.java) { putExtra("INTENT_VIDEO_PATH", "$input.gone") }
        waitUntil { gone.isFinishing }
        assertEquals(gone.getString(R.string.tools_video_exo_error), ShadowToast.getTextOfLatestToast())
        assertNull(gone.findViewById<PlayerView>(R.id.filterVideoPlayer).player)
    }

    @Test
    fun aSecondSaveThatIsCancelledLeavesTheFirstOutput() {
        // The screen without a success listener stays open after a save, so a second can follow.
        val act = open(FilterVideoActivity::class.java)
        // A known output path, so the first render's file can still be found after the second
        // save.
        act.mPathOut = File(tmp.root, "Filter_0.mp4").path
        act.tapItem(1)
        act.save()
        // This screen does not finish after saving, so the closing of the render dialog marks the
        // end of the first render.
        waitUntil { !act.mDialogRender!!.isShowing }
        val first = act.mPathOut
        act.tapItem(3)
        act.save()
        // Pressing the dialog's OK button during the second render is expected to stop it, which
        // the screen reports with the ffmpeg error toast.
        act.mDialogRender!!.findViewById<View>(R.id.renderDialogSureBtnOk).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == act.getString(R.string.tools_video_ffmpeg_error) }
        // The first output must still be the colourless video, neither overwritten nor deleted.
        assertTrue(stats(first, "SATMAX").all { it <= 1.0 })
    }

    @Test
    fun brightnessRaisesTheMeanLumaAndReturnsTheVideo() {
        val act = open(DirectAdjustmentVideoActivity::class.java)
        act.save()
        assertEquals(act.getString(R.string.tools_video_error_adjust), ShadowToast.getTextOfLatestToast())
        act.tapItem(0)
        val seekBar = act.findViewById<SeekBar>(R.id.filterVideoFilterSeekBar)
        // Drives the screen's own listener the way a user drag to 90 would.
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, 90, true)
        act.save()
        waitUntil { act.isFinishing }
        val out = act.resultPath()!!
        assertEquals("h264,64,48", probe(out, "stream=codec_name,width,height", "-select_streams", "v"))
        // The mean luma across frames must rise by more than 40 levels over the input's.
        assertTrue(stats(out, "YAVG").average() > stats(input, "YAVG").average() + 40)
    }
}
