/*
 * A screen that previews a video through a chosen GPU filter and renders a filtered copy to a new
 * MP4. onCreate sizes the views, wires the buttons and asks for storage permission. Once
 * permission is granted, setupViews copies the input on an io thread, then builds the filter list,
 * the ExoPlayer and the GPUPlayerView in that order. Each filter choice goes through setGlFilter,
 * which keeps mGlFilter, mCurrentGlFilter and the adjuster that the preview, the slider and the
 * renderer all read. Saving hands mPathIn and mGlFilter to GPUMp4Composer while DialogRender shows
 * progress; success goes to mOnSuccessFFMPEGListener, and failure deletes the output.
 */
package g3.videov2.module.toolsvideo.filtergpuv.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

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
import g3.videov2.module.toolsvideo.appinterface.OnCustomScrubListener
import g3.videov2.module.toolsvideo.appinterface.OnRenderListener
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.customview.CustomPlayerControlView
import g3.videov2.module.toolsvideo.dialog.DialogRender
import g3.videov2.module.toolsvideo.filtergpuv.adapter.FilterGlFilterAdapter
import g3.videov2.module.toolsvideo.filtergpuv.entities.FilterTypeFilter
import g3.videov2.module.toolsvideo.filtergpuv.entities.GlFilterModel
import g3.videov2.module.toolsvideo.filtergpuv.gpuvinterface.FilterAdjuster
import g3.videov2.module.toolsvideo.gpuv.composer.FillMode
import g3.videov2.module.toolsvideo.gpuv.composer.GPUMp4Composer
import g3.videov2.module.toolsvideo.gpuv.egl.filter.GlFilter
import g3.videov2.module.toolsvideo.gpuv.player.GPUPlayerView
import g3.videov2.module.toolsvideo.gpuv.player.PlayerScaleType
import g3.videov2.module.toolsvideo.utils.BaseRx
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

open class FilterVideoActivity : AppCompatActivity() {
    /**
     * Called with mPathOut only after a render completes and the media scan returns; while it is
     * null, a finished render just closes the dialog.
     */
    var mOnSuccessFFMPEGListener: OnSuccessFFMPEGListener? = null

    /**
     * Kept only when the intent carries no INTENT_VIDEO_PATH extra; otherwise copyVideoIn replaces
     * it with the path of the copy.
     */
    var mPathIn: String = "/storage/emulated/0/DCIM/Test/VideoFilter.mp4"
    /**
     * The name ends in a time in milliseconds, renewed at each save, so no save overwrites or
     * deletes the output of an earlier one.
     */
    var mPathOut: String =
        "/storage/emulated/0/DCIM/Render/" + "Adjustment" + "_" + System.currentTimeMillis() + ".mp4"
    /**
     * Playback position in milliseconds, as ExoPlayer reports it. pausePlayer and the scrub stop
     * store it, the end of playback resets it to 0, and resumePlayer seeks back to it.
     */
    private var mCurrentVideo: Long = 0
    private var mSimpleExoPlayer: SimpleExoPlayer? = null
    private var mGPUPlayerView: GPUPlayerView? = null
    private var mGlFilter: GlFilter? = null
    /**
     * Index into filterTypes and into the adapter's rows, which are built in the same order; 0 is
     * the none entry.
     */
    private var mCurrentGlFilter: Int = 0
    /**
     * Slider value, taken from the SeekBar in initViews. It outlives filter changes, because
     * setGlFilter applies it to each new adjuster.
     */
    private var mCurrentProgress: Int = 0

    var mDialogRender: DialogRender? = null

    /*
     *list filter
     * */
    lateinit var filterTypes: List<FilterTypeFilter>
    var mGlFilterAdapter: FilterGlFilterAdapter? = null

    /*
    * define fillterAdjuster
    * */
    private var mFilterAdjuster: FilterAdjuster? = null

    /*
    * define GPUMp4Composer
    * */
    private var gpuMp4Composer: GPUMp4Composer? = null

    /*
    * define size recycleview item
    * */
    var mWidthItem: Int = 0
    var mHeightItem: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(
            Window.FEATURE_NO_TITLE
        )
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.filter_video_activity)
/*-----set size views---*/
        mWidthItem =
            ((ToolsVideoUtils.displayMetrics.widthPixels - ToolsVideoUtils.dpToPx(60f, this)) / 6.5f).toInt()
        // With a 1080-pixel-wide screen and dpToPx(60f) giving 180, mWidthItem is (1080 - 180) /
        // 6.5 = 138 after truncation, so this height is 138 * 1.25 = 172.
        mHeightItem = (mWidthItem * 1.25f).toInt()
        findViewById<LinearLayout>(R.id.btn_none_tools_filter).visibility = View.VISIBLE

        // The play area is made a square, as wide and as tall as the screen width.
        ToolsVideoUtils.resizeViewByPixel(
            findViewById<RelativeLayout>(R.id.filterVideoLayoutPlayVideo),
            ToolsVideoUtils.displayMetrics.widthPixels,
            ToolsVideoUtils.displayMetrics.widthPixels
        )

        ToolsVideoUtils.resizeViewByPixel(
            findViewById<LinearLayout>(R.id.btn_none_tools_filter),
            mWidthItem,
            mHeightItem
        )

        ToolsVideoUtils.resizeViewByPixel(
            findViewById<LinearLayout>(R.id.img_none_bg),
            mWidthItem,
            mWidthItem
        )

        // The icon is half the item width, 69 pixels in the 1080-pixel example.
        ToolsVideoUtils.resizeViewByPixel(
            findViewById<ImageView>(R.id.ic_none),
            (mWidthItem * 0.5f).toInt(),
            (mWidthItem * 0.5f).toInt()
        )

/*-----set size views---*/
        mDialogRender = DialogRender(this)
        mDialogRender!!.resetDialog()
        // Backing out of the dialog cancels any running render, deletes the partial output, then
        // builds a fresh filter for the current position and hands it to the player view.
        mDialogRender!!.setListener(object : OnRenderListener {
            override fun onBack() {
                dismissRender()
                ToolsVideoUtils.removeFile(mPathOut)
                setGlFilter(mCurrentGlFilter)
            }
        })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<LinearLayout>(R.id.btn_none_tools_filter),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    findViewById<TextView>(R.id.tv_none_tools_filter).background =
                        resources.getDrawable(R.drawable.bg_tv_none_seleced)
                    // Before initViews has run there are no filters yet, and the tap only marks
                    // the button.
                    if (mGlFilterAdapter != null) {
                        // Passes -1, which is outside the list's positions, and then applies
                        // filterTypes[0], the none entry.
                        mGlFilterAdapter!!.selectPosition(-1)
                        setGlFilter(0)
                    }
                }
            })


        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<RelativeLayout>(R.id.filterVideoLayoutBack), object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    onBackPressed()
                }
            })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<RelativeLayout>(R.id.filterVideoLayoutSave), object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    // The none filter, which is also the state before any choice, cannot be saved,
                    // so only a toast is shown.
                    if (mCurrentGlFilter == 0) {
                        ToolsVideoUtils.showToast(
                            this@FilterVideoActivity,
                            resources.getString(R.string.tools_video_error_filter)
                        )
                        return
                    }
                    // Pausing stores the position and keeps the preview still while the composer
                    // runs.
                    pausePlayer()
                    mDialogRender?.showDialog()
                    videoFilterAndScaleWidthGPUMp4Composer()
                }
            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<ImageView>(R.id.toolVideoExoPlayerControllerPlayPause),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    // Before permission is granted and setup finishes, there is no player, and the
                    // tap does nothing.
                    if (mSimpleExoPlayer != null) {
                        if (mSimpleExoPlayer!!.playWhenReady) {
                            pausePlayer()
                        } else {
                            resumePlayer()
                        }
                    }
                }

            })
        // Everything that needs the video waits for this request; only a grant reaches setupViews.
        requestMultiplePermissionWithListener()
    }


    /*
    * dismiss Dialog Render
    * */
    fun dismissRender() {
        // Shared by the dialog's back action and errorFFMPEG; a composer that has already ended is
        // cancelled again.
        if (gpuMp4Composer != null) {
            gpuMp4Composer!!.cancel()
        }
        mDialogRender?.setProgress(0)
        mDialogRender?.dismiss()
    }

    override fun onPause() {
        super.onPause()
        pausePlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing first means an io chain still in flight cannot run initViews or build a player
        // after the release below.
        baseRx.composite.dispose()
        releasePlayer()
        // Deletes the copy of the passed video; without a copy mPathIn is no file of ours.
        if (mPathIn.startsWith(cacheDir.path)) ToolsVideoUtils.removeFile(mPathIn)
    }

    private val baseRx = BaseRx()

    /*
   * init views in background, then set up the players
   * */
    private fun setupViews() {
        baseRx.composite.add(
            Observable.create<String> { emitter ->

                try {
                    copyVideoIn()
                } catch (e: Throwable) {
                    e.printStackTrace()
                    // Ends the stream, so the trigger below is not emitted and the screen closes.
                    emitter.tryOnError(e)
                }
                emitter.onNext("mListBitmap")
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Order matters: copyVideoIn has replaced mPathIn with the copied file before the
                    // player reads it, and the ExoPlayer must exist before setUpGlPlayerView hands
                    // it to the GPUPlayerView.
                    initViews()
                    setUpSimpleExoPlayer()
                    setUpGlPlayerView()

                }, {
                    errorVideoAndExitAct()
                })
        )
    }


    private fun initViews() {

        // Reads the SeekBar's starting value, so the first adjustable filter starts at whatever
        // the layout sets.
        mCurrentProgress =
            findViewById<SeekBar>(R.id.filterVideoFilterSeekBar).progress

        findViewById<LinearLayout>(R.id.filterVideoLayoutSeekBar).visibility = View.INVISIBLE
        findViewById<SeekBar>(R.id.filterVideoFilterSeekBar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

                // Slider moves are ignored while the current filter has no adjuster; the slider is
                // hidden then anyway.
                if (mFilterAdjuster != null) {
                    mCurrentProgress = progress

                    if (mFilterAdjuster != null) {
                        mFilterAdjuster!!.adjust(mGlFilter, mCurrentProgress);
                    }

                    findViewById<SeekBar>(R.id.filterVideoFilterSeekBar).progress = progress
                    findViewById<TextView>(R.id.filterVideoTvSeekBarValue).text = progress.toString()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })


        // Every later index lookup, in the icon array, the adapter and setGlFilter, relies on this
        // list's order.
        filterTypes = FilterTypeFilter.createFilterList()
        val icons =
            resources.obtainTypedArray(R.array.filterDefaultVideo)
        val listGFilter: ArrayList<GlFilterModel> = ArrayList()
        // Only the first entry is built with true as its last argument; all the others get false.
        listGFilter.add(
            GlFilterModel(
                filterTypes[0].name(),
                icons.getResourceId(0, 0),
                icons.getResourceId(0, 0), true
            )
        )
        // Icon i of the typed array goes with filter i, and the same resource id is passed twice;
        // an entry with no resource gives 0.
        for (i in 1 until filterTypes.size) {
            listGFilter.add(
                GlFilterModel(
                    filterTypes[i].name(),
                    icons.getResourceId(i, 0),
                    icons.getResourceId(i, 0),
                    false
                )
            )
        }

        // The typed array is recycled only after every id has been read from it.
        icons.recycle()
        // A row tap resets the none button's background, then applies the filter at that position,
        // which is also its index in filterTypes.
        mGlFilterAdapter =
            FilterGlFilterAdapter(listGFilter, mWidthItem, mHeightItem) { position ->
                findViewById<TextView>(R.id.tv_none_tools_filter).background = resources.getDrawable(
                    R.drawable.tools_video_item_filter_glilter_tv
                )
                setGlFilter(position)
            }

        findViewById<RecyclerView>(R.id.filterVideoRvGFilter).adapter = mGlFilterAdapter

        // The list is one item tall plus 15 dp, about 172 + 45 = 217 pixels in the 1080-pixel
        // example when dpToPx(15f) gives 45.
        ToolsVideoUtils.resizeViewHeightByPixel(
            findViewById<RecyclerView>(R.id.filterVideoRvGFilter),
            (mHeightItem + ToolsVideoUtils.dpToPx(
                15f,
                this
            )).toInt()
        )
    }

    // Runs on the io thread, before initViews runs on the main thread.
    private fun copyVideoIn() {
        val bundle = intent.extras
        if (bundle != null) {
            // Without the extra, mPathIn keeps its default path and nothing is copied.
            if (bundle.getString("INTENT_VIDEO_PATH") != null) {
                val path = bundle.getString("INTENT_VIDEO_PATH")
                mPathIn = ToolsVideoUtils.copyFileFromSdToDir(
                    path!!,
                    this
                )
            }
        }
    }

    /*
    * apply the selected GlFilter and its adjuster
    * */
    fun setGlFilter(pos: Int) {
        // Position 0 is the "none" entry, and saving is refused while it is current. This requires
        // initViews to have run, because filterTypes is read.
        mCurrentGlFilter = pos

        // A new filter object is built for each call, even when the same position is chosen again.
        mGlFilter = FilterTypeFilter.createGlFilter(
            filterTypes[mCurrentGlFilter],
            applicationContext
        )
        // The adjuster may be null, and that null decides below whether the slider shows.
        mFilterAdjuster = FilterTypeFilter.createFilterAdjuster(
            filterTypes[mCurrentGlFilter]
        )
        findViewById<LinearLayout>(R.id.filterVideoLayoutSeekBar).visibility = View.INVISIBLE

        // Before setUpGlPlayerView has run there is no view, and the filter waits in mGlFilter for
        // the next render.
        mGPUPlayerView?.setGlFilter(mGlFilter);

        // Applies the kept slider value to the new filter before it is shown; for example, 40 left
        // from an earlier filter is applied to this one too.
        if (mFilterAdjuster != null) {
            mFilterAdjuster!!.adjust(mGlFilter, mCurrentProgress);
        }

        // The slider was hidden above, so it appears again only for filters that have an adjuster.
        if (mFilterAdjuster != null) {
            findViewById<LinearLayout>(R.id.filterVideoLayoutSeekBar).visibility = View.VISIBLE
        }
    }

    /*
    * init SimpleExoPlayer
    * */
    private fun setUpSimpleExoPlayer() {
        val bandwidthMeter = DefaultBandwidthMeter()
        // The same player instance drives the PlayerView, the custom controls and, later, the
        // GPUPlayerView.
        mSimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(
            this,
            DefaultTrackSelector(),
            DefaultLoadControl()
        )
        findViewById<PlayerView>(R.id.filterVideoPlayer).player = mSimpleExoPlayer
        findViewById<CustomPlayerControlView>(R.id.filterVideoControls).player =
            findViewById<PlayerView>(R.id.filterVideoPlayer).player

        findViewById<CustomPlayerControlView>(R.id.filterVideoControls).setOnCustomScrubListener(
            object : OnCustomScrubListener {
                override fun onStart() {
                    pausePlayer()
                }

                override fun onStop() {
                    // After scrubbing, the player seeks to where the scrub left it and stays
                    // paused; storing that position makes the next resume start there.
                    mCurrentVideo = mSimpleExoPlayer?.currentPosition!!
                    mSimpleExoPlayer?.seekTo(mCurrentVideo)
                }
            })

        val dataSourceFactory = DefaultDataSourceFactory(
            this, Util.getUserAgent(
                this,
                getString(R.string.app_name)
            ), bandwidthMeter
        )
        val videoSource: MediaSource =
            ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(
                Uri.parse(
                    mPathIn
                )
            )
        // The source is the local file path parsed as a Uri, so the copy must already exist when
        // this runs.
        mSimpleExoPlayer!!.prepare(videoSource)
        mSimpleExoPlayer!!.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // At the end the player pauses and returns to 0, so the next tap on play starts
                // from the beginning.
                if (playbackState == Player.STATE_ENDED) {
                    pausePlayer()
                    mCurrentVideo = 0
                    mSimpleExoPlayer!!.seekTo(mCurrentVideo)
                }
            }

            // Any playback error closes the screen through errorVideoAndExitAct.
            override fun onPlayerError(error: ExoPlaybackException) {
                Log.e("TAG", " onPlayerError")
                errorVideoAndExitAct()
            }
        })
    }

    /*
    * error Video And Exit Act
    * */
    fun errorVideoAndExitAct() {
        // Posted to the UI thread because callers include the io chain's error path as well as
        // player callbacks.
        runOnUiThread {
            ToolsVideoUtils.showToast(this@FilterVideoActivity, resources.getString(R.string.tools_video_exo_error))
            findViewById<RelativeLayout>(R.id.filterVideoLoading).visibility = View.GONE
            finish()
        }
    }
    /*
    * define GPUPlayerView added layout
    * */
    private fun setUpGlPlayerView() {
        try {
            mGPUPlayerView = GPUPlayerView(this)
            // Fits the video to the view's height inside the filtered preview.
            mGPUPlayerView!!.setPlayerScaleType(
                PlayerScaleType.RESIZE_FIT_HEIGHT
            )

            mGPUPlayerView!!.setSimpleExoPlayer(mSimpleExoPlayer)

            findViewById<LinearLayout>(R.id.filterVideoLayoutMovieWrapper).addView(mGPUPlayerView)
            // The GL view is resumed right after it is attached; releasePlayer pauses it again
            // before dropping it.
            mGPUPlayerView!!.onResume()
            findViewById<RelativeLayout>(R.id.filterVideoLoading).visibility = View.GONE

        } catch (e: Exception) {
            Log.e("TAG", " setUpGlPlayerView Exception Error")
            errorVideoAndExitAct()
        }
    }

    private fun releasePlayer() {
        // The GL view is paused and detached before the ExoPlayer it renders from is stopped and
        // released.
        if (mGPUPlayerView != null) {
            mGPUPlayerView!!.onPause()
            mGPUPlayerView = null
        }
        findViewById<LinearLayout>(R.id.filterVideoLayoutMovieWrapper).removeAllViews()
        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer!!.stop()
            mSimpleExoPlayer!!.release()
            mSimpleExoPlayer = null
        }
    }

    /**
     * Keeps the position in mCurrentVideo before stopping playback, so resumePlayer can seek back
     * to it.
     */
    private fun pausePlayer() {
        if (mSimpleExoPlayer != null) {
            mCurrentVideo = mSimpleExoPlayer!!.currentPosition
            mSimpleExoPlayer!!.playWhenReady = false
            mSimpleExoPlayer!!.playbackState
            findViewById<ImageView>(R.id.toolVideoExoPlayerControllerPlayPause).setImageResource(R.drawable.tools_video_ic_pause)
        }
    }

    /**
     * Seeks to the stored position first, which restarts from 0 after the end of playback or from
     * a scrub.
     */
    private fun resumePlayer() {
        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer!!.seekTo(mCurrentVideo)
            mSimpleExoPlayer!!.playWhenReady = true
            mSimpleExoPlayer!!.playbackState
            findViewById<ImageView>(R.id.toolVideoExoPlayerControllerPlayPause).setImageResource(R.drawable.tools_video_ic_play)
        }
    }

    /*
    * video filter and scale width
    * */

    private fun videoFilterAndScaleWidthGPUMp4Composer() {
        try{
        // Replaces everything after the last underscore, so Adjustment_1000.mp4 becomes
        // Adjustment_2000.mp4; the directory part has no underscore.
        mPathOut = mPathOut.replaceAfterLast("_", "${System.currentTimeMillis()}.mp4")
        gpuMp4Composer = null
        // The composer reads mPathIn and the filter object the preview is using at this moment,
        // and its output preserves the aspect ratio inside the frame.
        gpuMp4Composer = GPUMp4Composer(mPathIn, mPathOut)
            .fillMode(FillMode.PRESERVE_ASPECT_FIT)
            .filter(mGlFilter)
            .listener(object : GPUMp4Composer.Listener {
                // A fraction such as 0.456 becomes 45 on the dialog; the composer's callbacks are
                // posted to the UI thread before they touch views.
                override fun onProgress(progress: Double) {
                    runOnUiThread {
                        mDialogRender!!.setProgress(
                            (progress * 100).toInt()
                        )
                    }
                }

                override fun onCompleted() {
                    runOnUiThread {
                        mDialogRender!!.setProgress(100)
                        // After progress hits 100 the dialog stays for 2 seconds, then the output
                        // is media-scanned; the scan callback dismisses the dialog and reports the
                        // output.
                        Handler(Looper.getMainLooper()).postDelayed({
                            ToolsVideoUtils.scanFileMedia(this@FilterVideoActivity, mPathOut) {
                                mDialogRender?.dismiss()
                                mOnSuccessFFMPEGListener?.onSuccessFFMPEG(mPathOut)
                            }
                        }, 2000)
                    }
                }

                // A cancelled run is handled the same way as a failed one: the output is deleted
                // and an error toast is shown.
                override fun onCanceled() {
                    errorFFMPEG()
                }

                override fun onFailed(exception: Exception) {
                    errorFFMPEG()
                }
            })
            .start()
        } catch (e : Exception){
            errorFFMPEG()
        }

    }

    /**
     * Runs on the UI thread because the composer may report from another thread; it closes the
     * dialog, removes the output and tells the user.
     */
    private fun errorFFMPEG() {
       runOnUiThread {
           dismissRender()
           ToolsVideoUtils.removeFile(mPathOut)
           ToolsVideoUtils.showToast(this@FilterVideoActivity, resources.getString(R.string.tools_video_ffmpeg_error))
       }
    }

    /**
     * Request code 2001 must match the code passed to handleOnRequestPermissionResult below.
     */
    private fun requestMultiplePermissionWithListener() {
        requestPermissionsActivity(
            this,
            PermissionConstants.listPermissionsStorage,
            2001,
            object : RequestPermissionListener {
                // The rationale dialog either asks again or closes the screen.
                override fun onPermissionRationaleShouldBeShown(requestPermission: () -> Unit) {
                   PermissionAppUtils.showDialogAllow(
                       this@FilterVideoActivity,
                       { requestPermission() },
                       { finish() }
                   )
                }

                // When permission is permanently denied, the user can open the app settings;
                // onActivityResult asks again on return.
                override fun onPermissionPermanentlyDenied(openAppSetting: () -> Unit) {
                    PermissionAppUtils.showDialogDenied(
                        this@FilterVideoActivity,
                        { openAppSetting() },
                        { finish() }
                    )
                }

                // Granted at once, so setup starts with no system dialog result to wait for.
                override fun onPermissionGranted() {
                    setupViews()
                }
            })
    }

    /**
     * Here, unlike the first request, a rationale or a permanent denial closes the screen rather
     * than showing a dialog.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //requestCode is the same constant used in requestMultiplePermissionWithListener
        handleOnRequestPermissionResult(
            this,
            2001,
            requestCode,
            permissions,
            grantResults,
            object : PermissionResultListener {
                override fun onPermissionRationaleShouldBeShown() {
                   finish()
                }

                override fun onPermissionPermanentlyDenied() {
                    finish()
                }

                override fun onPermissionGranted() {
                    setupViews()
                }
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from the app's settings starts the permission request again.
        if (requestCode == REQUEST_CODE_APP_SETTING) {
            requestMultiplePermissionWithListener()
        }
    }

}
