/*
 * Sequences the tool screens. onCreate sets up the window and layout, reads the input path, builds
 * the render dialog and asks for storage; only a granted permission creates the player. Save
 * pauses playback, gets the subclass's ffmpeg arguments and runs them asynchronously, while
 * progress and the finish callback both drive the render dialog, whose back button can cancel the
 * run. A successful output that has been moved into place is media-scanned and handed to
 * mOnSuccessFFMPEGListener on the UI thread. A failure deletes the target file.
 */
package g3.videov2.module.toolsvideo.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import ffmpeg.FFmpeg
import g3.videov2.module.clickutils.LibClickAnimUtils
import g3.videov2.module.clickutils.OnCustomClickListener
import g3.videov2.module.permissionutils.utils.PermissionAppUtils
import g3.videov2.module.permissionutils.utils.PermissionConstants
import g3.videov2.module.permissionutils.utils.PermissionResultListener
import g3.videov2.module.permissionutils.utils.REQUEST_CODE_APP_SETTING
import g3.videov2.module.permissionutils.utils.RequestPermissionListener
import g3.videov2.module.permissionutils.utils.handleOnRequestPermissionResult
import g3.videov2.module.permissionutils.utils.requestPermissionsActivity
import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.appinterface.OnRenderListener
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.dialog.DialogRender
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils
import java.io.File

/**
 * The skeleton of the FFmpeg tool screens: the video's preview, the tool's own choice, and Save,
 * which runs ffmpeg with the render dialog's progress. The output is written to mPathTemp (when
 * set) and moved to mPathOut once whole; both are read at save time, as subclasses set them after
 * onCreate.
 */
abstract class BaseVideoActivity : AppCompatActivity() {
    /**
     * With no listener set, a finished render only closes the dialog.
     */
    var mOnSuccessFFMPEGListener: OnSuccessFFMPEGListener? = null
    var mDialogRender: DialogRender? = null
    var titleButtonSave: TextView? = null
    var mPathIn = ""
    var mPathOut = ""
    var mPathTemp = ""
    protected var mSimpleExoPlayer: SimpleExoPlayer? = null
    /**
     * The running job, kept so that the render dialog's back button can cancel it.
     */
    private var mFFmpeg: FFmpeg? = null

    /**
     * Read in onCreate, after the subclass is constructed, so an override's own value takes
     * effect.
     */
    open val layoutId = R.layout.base_video_activity

    /** The ffmpeg arguments, after "-y", that write the result to out. */
    abstract fun ffmpegArguments(out: String): Array<String>

    /**
     * Appended to both mPathOut and mPathTemp at save time.
     */
    open fun extension() = ""

    /** How much faster than the input the output plays, for the progress. */
    open fun speed() = 1f

    open fun loadAds() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to come before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(layoutId)
        // The joiner previews the first of its videos.
        mPathIn = intent.getStringExtra("INTENT_VIDEO_PATH")
            ?: intent.getStringArrayListExtra("INTENT_LIST_VIDEO_PATH")?.firstOrNull() ?: mPathIn
        titleButtonSave = findViewById(R.id.toolVideoTvSave)

        mDialogRender = DialogRender(this)
        // Back in the dialog cancels ffmpeg; the save callback then receives the cancel code and
        // cleans up.
        mDialogRender!!.setListener(object : OnRenderListener {
            override fun onBack() {
                mFFmpeg?.cancel()
                mDialogRender?.dismiss()
            }
        })
        // A hook for subclasses. It runs after the dialog exists, so a subclass can attach to it.
        loadAds()
        onClick(R.id.toolVideoBtnBack) { onBackPressed() }
        onClick(R.id.toolVideoTvSave) { onClickSave() }
        // The player is created only after this grant. Without storage access the screen closes.
        requestStorage()
    }

    protected fun onClick(id: Int, action: () -> Unit) {
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById<View>(id), object : OnCustomClickListener {
            override fun onCustomClick(v: View, event: MotionEvent) = action()
        })
    }

    private fun setUpPlayer() {
        mSimpleExoPlayer = SimpleExoPlayer.Builder(this).build().apply {
            setMediaItem(MediaItem.fromUri(Uri.fromFile(File(mPathIn))))
            addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(state: Int) {
                    // This fires on every change to READY, not only the first, so an override may
                    // run more than once.
                    if (state == Player.STATE_READY) onVideoReady(duration)
                }

                override fun onPlayerError(error: ExoPlaybackException) {
                    ToolsVideoUtils.showToast(this@BaseVideoActivity, getString(R.string.tools_video_exo_error))
                    // A file the player cannot open shows a toast and closes the screen.
                    finish()
                }
            })
            prepare()
        }
        findViewById<PlayerView>(R.id.toolVideoPlayer).player = mSimpleExoPlayer
    }

    override fun onPause() {
        super.onPause()
        // Pausing keeps the player; it is released only in onDestroy.
        mSimpleExoPlayer?.playWhenReady = false
    }

    override fun onDestroy() {
        super.onDestroy()
        mSimpleExoPlayer?.release()
    }

    open fun onClickSave() = save()

    /** Called once the player knows the video's length. */
    open fun onVideoReady(durationMs: Long) {}

    protected fun save() {
        mSimpleExoPlayer?.playWhenReady = false
        // Example: mPathOut /g/Direct_Rotate_1.mp4 with extension "" and mPathTemp
        // /t/Direct_Rotate_1.mp4 renders into /t and then moves the file to /g. An empty mPathTemp
        // renders straight to out.
        val out = mPathOut + extension()
        val target = if (mPathTemp.isEmpty()) out else mPathTemp + extension()
        mDialogRender?.showDialog()
        // -y lets ffmpeg overwrite a file left at the target.
        mFFmpeg = FFmpeg.executeAsync(arrayOf("-y") + ffmpegArguments(target), object : FFmpeg.Callback {
            override fun onProgress(timeMs: Long, durationMs: Long) {
                // The value is capped at 99, so 100 appears only once the file is in place.
                // Example: speed 2 at 3000 of 10000 ms gives 60. A zero duration is skipped.
                if (durationMs > 0) mDialogRender?.setProgress(minOf(99f, 100f * timeMs * speed() / durationMs))
            }

            // The work is posted to the main thread so that the dialog and toasts can be touched.
            override fun onFinish(returnCode: Int) = runOnUiThread {
                // A failed rename counts as a failure, so the temp file is deleted and the error
                // toast is shown.
                if (returnCode == FFmpeg.RETURN_CODE_SUCCESS && (target == out || File(target).renameTo(File(out)))) {
                    mDialogRender?.setProgress(100)
                    onRendered(out)
                } else {
                    // A cancel (back in the render dialog) only drops the partial output.
                    mDialogRender?.dismiss()
                    ToolsVideoUtils.removeFile(target)
                    if (returnCode != FFmpeg.RETURN_CODE_CANCEL) {
                        ToolsVideoUtils.showToast(this@BaseVideoActivity, getString(R.string.tools_video_ffmpeg_error))
                    }
                }
            }
        })
    }

    /** The output is media-scanned, then handed to the listener. */
    open fun onRendered(out: String) {
        // The scan's callback is posted to the UI thread before it closes the dialog and notifies
        // the listener.
        ToolsVideoUtils.scanFileMedia(this, out) {
            runOnUiThread {
                mDialogRender?.dismiss()
                mOnSuccessFFMPEGListener?.onSuccessFFMPEG(out)
            }
        }
    }

    private fun requestStorage() {
        // Uses the same code, 2001, as the result handler below. Cancelling either dialog closes
        // the screen.
        requestPermissionsActivity(this, PermissionConstants.listPermissionsStorage, 2001, object : RequestPermissionListener {
            override fun onPermissionRationaleShouldBeShown(requestPermission: () -> Unit) =
                PermissionAppUtils.showDialogAllow(this@BaseVideoActivity, requestPermission) { finish() }

            override fun onPermissionPermanentlyDenied(openAppSetting: () -> Unit) =
                PermissionAppUtils.showDialogDenied(this@BaseVideoActivity, openAppSetting) { finish() }

            override fun onPermissionGranted() = setUpPlayer()
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        handleOnRequestPermissionResult(this, 2001, requestCode, permissions, grantResults, object : PermissionResultListener {
            override fun onPermissionRationaleShouldBeShown() = finish()

            override fun onPermissionPermanentlyDenied() = finish()

            override fun onPermissionGranted() = setUpPlayer()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from settings runs the check again, which sets up the player if access was
        // granted.
        if (requestCode == REQUEST_CODE_APP_SETTING) requestStorage()
    }

    companion object {
        /**
         * Shared re-encode flags for subclasses that change the picture: x264 at its fastest
         * preset, with yuv420p pixels.
         */
        val VIDEO_CODEC = arrayOf("-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p")
    }
}
