/*
 * Previews a video through a GPU filter view and renders it to a new MP4 with one
 * colour-adjustment filter, chosen from six. onCreate wires the buttons and asks for storage
 * permission. Once access is granted, setupViews copies the input on an io thread, then builds the
 * filter list, the ExoPlayer and the GPUPlayerView on the main thread. The index mCurrentGlFilter
 * is shared by the seek bar, the preview (setGlFilter) and the renderer, and all three map indices
 * 0 to 5 to the same six filter fields. Each filter keeps its own progress value, and the preview
 * and the render use the same GlFilter instances, so the rendered file matches what was previewed.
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
import android.widget.FrameLayout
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
import g3.videov2.module.toolsvideo.filtergpuv.adapter.AdjustmentGlFilterAdapter
import g3.videov2.module.toolsvideo.filtergpuv.entities.FilterTypeAdjustment
import g3.videov2.module.toolsvideo.filtergpuv.entities.GlFilterModel
import g3.videov2.module.toolsvideo.filtergpuv.gpuvinterface.FilterAdjuster
import g3.videov2.module.toolsvideo.gpuv.composer.FillMode
import g3.videov2.module.toolsvideo.gpuv.composer.GPUMp4Composer
import g3.videov2.module.toolsvideo.gpuv.egl.filter.GlFilter
import g3.videov2.module.toolsvideo.gpuv.player.GPUPlayerView
import g3.videov2.module.toolsvideo.gpuv.player.PlayerScaleType
import g3.videov2.module.toolsvideo.utils.BaseRx
import g3.videov2.module.toolsvideo.utils.ToolsVideoConstant
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Owns the player, the GL preview view, the render job and all per-filter state for the lifetime
 * of the screen; everything is released in onDestroy.
 */
open class AdjustmentVideoActivity : AppCompatActivity() {
    private var mSimpleExoPlayer: SimpleExoPlayer? = null
    private var mGPUPlayerView: GPUPlayerView? = null
    /**
     * Playback position in milliseconds, written by pausePlayer and the scrub and end-of-video
     * handlers, and read by resumePlayer to seek before playing again.
     */
    private var mCurrentVideo: Long = 0

    //Provide render
    var mDialogRender: DialogRender? = null

    //Provide out path
    var mPathOut = "/storage/emulated/0/DCIM/Render/Adjustment" + "_${System.currentTimeMillis()}.mp4"

    //get file video edit
    var mPathIn = "/storage/emulated/0/DCIM/Test/VideoFilter.mp4"

    //current filter position
    private var mCurrentGlFilter: Int = 0

    //Current progress
    private var mCurrentProgressBrightness: Int = 50
    /**
     * Each filter keeps its own value, so switching away and back restores it through setGlFilter;
     * hue starts at 0 while the others start at 50.
     */
    private var mCurrentProgressContrast: Int = 50
    private var mCurrentProgressExposure: Int = 50
    private var mCurrentProgressHue: Int = 0
    private var mCurrentProgressSaturation: Int = 50
    private var mCurrentProgressWB: Int = 50

    //GL Filter
    var mGlFilterBrightness: GlFilter? = null
    /**
     * Built once in initViews and never replaced; the seek bar adjusts these same objects that the
     * preview shows and the composer renders, so a change shows live without calling setGlFilter
     * again.
     */
    var mGlFilterContrast: GlFilter? = null
    var mGlFilterExposure: GlFilter? = null
    var mGlFilterHue: GlFilter? = null
    var mGlFilterSaturation: GlFilter? = null
    var mGlFilterWB: GlFilter? = null

    //Filter Adjuster
    var mFilterAdjusterBrightness: FilterAdjuster? = null
    /**
     * Each adjuster writes a progress value into its matching GlFilter; they stay null until
     * initViews runs, so seek bar events before then do nothing through the safe calls.
     */
    var mFilterAdjusterContrast: FilterAdjuster? = null
    var mFilterAdjusterExposure: FilterAdjuster? = null
    var mFilterAdjusterHue: FilterAdjuster? = null
    var mFilterAdjusterSaturation: FilterAdjuster? = null
    var mFilterAdjusterWB: FilterAdjuster? = null

    //Adapter video filter
    var mGlFilterAdapter: AdjustmentGlFilterAdapter? = null
    /**
     * One model per filter type, in the same order as filterTypes, so setGlFilter can read a name
     * with the same index it uses for the filter fields.
     */
    var arrGlFilter: ArrayList<GlFilterModel> = ArrayList()

    //Adjustment filter types
    lateinit var filterTypes: List<FilterTypeAdjustment>

    //FFMPEG success listener
    var mOnSuccessFFMPEGListener: OnSuccessFFMPEGListener? = null

    /**
     * Only static wiring happens here; anything that needs the video waits for permission, because
     * setupViews is started from the permission callbacks and not from here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requestWindowFeature has to come before setContentView, or Android throws when the
        // window feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.filter_video_activity)

        //Resize player layout to a square of the screen width
        ToolsVideoUtils.resizeViewByPixel(
            findViewById<RelativeLayout>(R.id.filterVideoLayoutPlayVideo),
            ToolsVideoUtils.getDisplayMetrics().widthPixels,
            ToolsVideoUtils.getDisplayMetrics().widthPixels
        )
        findViewById<LinearLayout>(R.id.btn_none_tools_filter).visibility = View.GONE

        //Custom Dialog progress
        mDialogRender = DialogRender(this)
        // resetDialog runs before the first showDialog, so the dialog starts clean on the first
        // render.
        mDialogRender?.resetDialog()
        mDialogRender?.setListener(object : OnRenderListener {
            override fun onBack() {
                dismissRender()
                ToolsVideoUtils.removeFile(mPathOut)
                // Backing out of the render cancels the composer, deletes the partial output and
                // reapplies the current filter, so the preview and seek bar show the same state as
                // before saving.
                setGlFilter(mCurrentGlFilter)
            }
        })

        //Button Reset
        val btnReset = findViewById<LinearLayout>(R.id.btnReset)
        // Reset only swaps in a plain GlFilter; mCurrentGlFilter and the stored progress values
        // are kept, so picking a filter again brings back its last value.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(btnReset, object : OnCustomClickListener {
            override fun onCustomClick(view: View, event: MotionEvent) {
                //Reset Gl Filter to an empty Gl Filter
                mGPUPlayerView?.setGlFilter(GlFilter())
                //Hide seek bar
                findViewById<LinearLayout>(R.id.filterVideoLayoutSeekBar).visibility = View.GONE
                // Clearing the selection is what makes the save button refuse to render until a
                // filter is picked again.
                mGlFilterAdapter?.selectPosition(-1)
            }
        })

        //Button back
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<RelativeLayout>(R.id.filterVideoLayoutBack),
            object : OnCustomClickListener {
                override fun onCustomClick(view: View, event: MotionEvent) {
                    onBackPressed()
                }
            })

        //Button save render
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<RelativeLayout>(R.id.filterVideoLayoutSave),
            object : OnCustomClickListener {
                override fun onCustomClick(view: View, event: MotionEvent) {
                    // mSelectedPosition is -1 after Reset; rendering then would have no chosen filter.
                    if (mGlFilterAdapter?.mSelectedPosition == -1) {
                        ToolsVideoUtils.showToast(
                            this@AdjustmentVideoActivity,
                            resources.getString(R.string.tools_video_error_adjust)
                        )
                    } else {
                        // Playback is paused before the dialog opens, so the preview is not
                        // running while the composer works.
                        pausePlayer()
                        mDialogRender?.showDialog()
                        videoAdjustmentAndScaleWidthGPUMp4Composer()
                    }
                }
            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<ImageView>(R.id.toolVideoExoPlayerControllerPlayPause),
            object : OnCustomClickListener {
                override fun onCustomClick(view: View, event: MotionEvent) {
                    // Tapping does nothing until the player exists, that is until after permission
                    // and the io copy have finished.
                    if (mSimpleExoPlayer != null) {
                        if (mSimpleExoPlayer?.playWhenReady == true) {
                            pausePlayer()
                        } else {
                            resumePlayer()
                        }
                    }
                }
            })

        //setup screen activity
        requestMultiplePermissionWithListener()
    }

    /**
     * Cancels any running render and resets the dialog to 0 so the next showDialog does not start
     * at the old percentage; onBack and errorFFMPEG call it.
     */
    internal fun dismissRender() {
        gpuMp4Composer?.cancel()
        mDialogRender?.setProgress(0)
        mDialogRender?.dismiss()
    }

    /**
     * Pausing also saves the position into mCurrentVideo, so resumePlayer continues from the same
     * spot.
     */
    override fun onPause() {
        super.onPause()
        pausePlayer()
    }

    /**
     * Disposing the composite stops a pending setup subscription from calling initViews after the
     * activity has been destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mRx.composite.dispose()
        releasePlayer()
        // Only the copy made in copyVideoIn is deleted; without one mPathIn is no file of ours.
        if (mPathIn.startsWith(cacheDir.path)) ToolsVideoUtils.removeFile(mPathIn)
    }

    /**
     * Holds the setup subscription so onDestroy can dispose it.
     */
    private val mRx = BaseRx()

    /**
     *
     * Method Setup Views
     */
    private fun setupViews() {
        // The copy runs on an io thread, initViews on the main thread. If the copy fails, or setup
        // throws, the screen closes with the error. The emitted string is not used.
        mRx.composite.add(
            Observable.create<String> { emitter ->
                try {
                    copyVideoIn()
                } catch (e: Throwable) {
                    Log.e("TAG", " setupViews error $e")
                    e.printStackTrace()
                    emitter.tryOnError(e)
                }
                emitter.onNext("mListBitmap")
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Runs on the main thread after copyVideoIn, so mPathIn already holds the copied
                    // file. The player must exist first because setUpGlPlayerView hands it to the
                    // GL view.
                    //InitView
                    initViews()
                    setUpSimpleExoPlayer()
                    setUpGlPlayerView()
                }, { errorVideoAndExitAct() })
        )
    }

    /**
     * Builds everything that depends on the filter list: the seek bar handler, the adapter models
     * and all six filters with their starting values. setupViews runs it before the player and GL
     * view exist.
     */
    private fun initViews() {
        //GONE seek bar layout
        findViewById<LinearLayout>(R.id.filterVideoLayoutSeekBar).visibility = View.GONE

        //Event SeekBar
        findViewById<SeekBar>(R.id.filterVideoFilterSeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Only user drags change state; setProgressSeekBar sets progress in code, so the
            // adjust it has already done is not repeated here.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                //Change text value seek bar
                if (fromUser) {
                    findViewById<TextView>(R.id.filterVideoTvSeekBarValue).text = progress.toString()
                    //Change progress
                    when (mCurrentGlFilter) {
                        0 -> {
                            mCurrentProgressBrightness = progress
                            mFilterAdjusterBrightness?.adjust(
                                mGlFilterBrightness,
                                mCurrentProgressBrightness
                            )
                        }
                        1 -> {
                            mCurrentProgressContrast = progress
                            mFilterAdjusterContrast?.adjust(mGlFilterContrast, mCurrentProgressContrast)
                        }
                        2 -> {
                            mCurrentProgressExposure = progress
                            mFilterAdjusterExposure?.adjust(mGlFilterExposure, mCurrentProgressExposure)
                        }
                        3 -> {
                            mCurrentProgressHue = progress
                            mFilterAdjusterHue?.adjust(mGlFilterHue, mCurrentProgressHue)
                        }
                        4 -> {
                            mCurrentProgressSaturation = progress
                            mFilterAdjusterSaturation?.adjust(
                                mGlFilterSaturation,
                                mCurrentProgressSaturation
                            )
                        }
                        5 -> {
                            mCurrentProgressWB = progress
                            mFilterAdjusterWB?.adjust(mGlFilterWB, mCurrentProgressWB)
                        }
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        //Init Filter
        filterTypes = FilterTypeAdjustment.createFilterList()

        val icon = resources.obtainTypedArray(R.array.adjustmentDefaultVideo)
        val iconSelect = resources.obtainTypedArray(R.array.adjustmentSelectedVideo)
        arrGlFilter.clear()
        for (i in 0 until filterTypes.size) {
            arrGlFilter.add(
                GlFilterModel(
                    if (i == filterTypes.size - 1) {
                        ToolsVideoConstant.nameWB
                    } else {
                        filterTypes[i].name()
                    },
                    icon.getResourceId(i, 0),
                    iconSelect.getResourceId(i, 0),
                    i == 0,
                    FilterTypeAdjustment.listName[i]
                )
            )
        }
        // Typed arrays have to be recycled once the resource ids have been read.
        icon.recycle()
        iconSelect.recycle()

        //Create Gl Filter Brightness
        mGlFilterBrightness = FilterTypeAdjustment.createGlFilter(filterTypes[0], applicationContext)
        mFilterAdjusterBrightness = FilterTypeAdjustment.createFilterAdjuster(filterTypes[0])
        // Each filter gets its starting progress before the preview can use it, so selecting a
        // filter for the first time already shows the default value.
        mFilterAdjusterBrightness?.adjust(mGlFilterBrightness, mCurrentProgressBrightness)

        //Create Gl Filter Contrast
        mGlFilterContrast = FilterTypeAdjustment.createGlFilter(filterTypes[1], applicationContext)
        mFilterAdjusterContrast = FilterTypeAdjustment.createFilterAdjuster(filterTypes[1])
        mFilterAdjusterContrast?.adjust(mGlFilterContrast, mCurrentProgressContrast)

        //Create Gl Filter Exposure
        mGlFilterExposure = FilterTypeAdjustment.createGlFilter(filterTypes[2], applicationContext)
        mFilterAdjusterExposure = FilterTypeAdjustment.createFilterAdjuster(filterTypes[2])
        mFilterAdjusterExposure?.adjust(mGlFilterExposure, mCurrentProgressExposure)

        //Create Gl Filter Hue
        mGlFilterHue = FilterTypeAdjustment.createGlFilter(filterTypes[3], applicationContext)
        mFilterAdjusterHue = FilterTypeAdjustment.createFilterAdjuster(filterTypes[3])
        mFilterAdjusterHue?.adjust(mGlFilterHue, mCurrentProgressHue)

        //Create Gl Filter Saturation
        mGlFilterSaturation = FilterTypeAdjustment.createGlFilter(filterTypes[4], applicationContext)
        mFilterAdjusterSaturation = FilterTypeAdjustment.createFilterAdjuster(filterTypes[4])
        mFilterAdjusterSaturation?.adjust(mGlFilterSaturation, mCurrentProgressSaturation)

        //Create Gl Filter White Balance
        mGlFilterWB = FilterTypeAdjustment.createGlFilter(filterTypes[5], applicationContext)
        mFilterAdjusterWB = FilterTypeAdjustment.createFilterAdjuster(filterTypes[5])
        mFilterAdjusterWB?.adjust(mGlFilterWB, mCurrentProgressWB)
        // The adapter can report -1 for no selection; only real positions reach setGlFilter.
        mGlFilterAdapter =
            AdjustmentGlFilterAdapter(arrGlFilter, { position: Int ->
                if (position != -1) setGlFilter(position)
            })
        findViewById<RecyclerView>(R.id.filterVideoRvGFilter).adapter = mGlFilterAdapter
        ToolsVideoUtils.resizeViewHeightByPixel(
            findViewById<RecyclerView>(R.id.filterVideoRvGFilter), ToolsVideoUtils.dpToPx(
                50f,
                this
            ).toInt()
        )
        // The name is filled for index 0 on the first run but hidden; setGlFilter keeps the text
        // up to date.
        findViewById<TextView>(R.id.filterVideoTvNameFilter).text = filterTypes[mCurrentGlFilter].name()
        findViewById<TextView>(R.id.filterVideoTvNameFilter).visibility = View.GONE
        findViewById<FrameLayout>(R.id.btnResetAdjustAdjust).visibility = View.VISIBLE
    }

    /**
     * Runs on the io thread from setupViews. mPathIn is replaced only when the intent carries a
     * path, and the returned copy becomes the source for both preview and render; an exception
     * here reaches errorVideoAndExitAct through the subscription's error path.
     */
    private fun copyVideoIn() {
        //Get video
        val bundle = intent.extras
        if (bundle != null && bundle.getString("INTENT_VIDEO_PATH") != null) {
            mPathIn =
                ToolsVideoUtils.copyFileFromSdToDir(bundle.getString("INTENT_VIDEO_PATH")!!, this)
        }
    }

    /**
     * Makes pos the current filter: it updates the label, swaps the preview filter, reapplies that
     * filter's stored value and shows the seek bar. pos must be a valid index into arrGlFilter;
     * values above 5 only change the label.
     */
    fun setGlFilter(pos: Int) {
        mCurrentGlFilter = pos
        findViewById<TextView>(R.id.filterVideoTvNameFilter).text = arrGlFilter[pos].name
        when (mCurrentGlFilter) {
            0 -> {
                mGPUPlayerView?.setGlFilter(mGlFilterBrightness)
            }
            1 -> {
                mGPUPlayerView?.setGlFilter(mGlFilterContrast)
            }
            2 -> {
                mGPUPlayerView?.setGlFilter(mGlFilterExposure)
            }
            3 -> {
                mGPUPlayerView?.setGlFilter(mGlFilterHue)
            }
            4 -> {
                mGPUPlayerView?.setGlFilter(mGlFilterSaturation)
            }
            5 -> {
                mGPUPlayerView?.setGlFilter(mGlFilterWB)
            }
        }
        // Example: if contrast was left at 70, selecting position 1 reapplies 70 to
        // mGlFilterContrast and sets the seek bar and its text to 70.
        when (mCurrentGlFilter) {
            0 -> {
                mFilterAdjusterBrightness?.run {
                    this.adjust(mGlFilterBrightness, mCurrentProgressBrightness)
                    setProgressSeekBar(mCurrentProgressBrightness)
                }
            }
            1 -> {
                mFilterAdjusterContrast?.run {
                    this.adjust(mGlFilterContrast, mCurrentProgressContrast)
                    setProgressSeekBar(mCurrentProgressContrast)
                }
            }
            2 -> {
                mFilterAdjusterExposure?.run {
                    this.adjust(mGlFilterExposure, mCurrentProgressExposure)
                    setProgressSeekBar(mCurrentProgressExposure)
                }
            }
            3 -> {
                mFilterAdjusterHue?.run {
                    this.adjust(mGlFilterHue, mCurrentProgressHue)
                    setProgressSeekBar(mCurrentProgressHue)
                }
            }
            4 -> {
                mFilterAdjusterSaturation?.run {
                    this.adjust(mGlFilterSaturation, mCurrentProgressSaturation)
                    setProgressSeekBar(mCurrentProgressSaturation)
                }
            }
            5 -> {
                mFilterAdjusterWB?.run {
                    this.adjust(mGlFilterWB, mCurrentProgressWB)
                    setProgressSeekBar(mCurrentProgressWB)
                }
            }
        }
    }

    /**
     * Setting progress from code calls the listener with fromUser false, so the filter is not
     * adjusted a second time.
     */
    private fun setProgressSeekBar(value: Int) {
        findViewById<LinearLayout>(R.id.filterVideoLayoutSeekBar).visibility = View.VISIBLE
        findViewById<SeekBar>(R.id.filterVideoFilterSeekBar).progress = value
        findViewById<TextView>(R.id.filterVideoTvSeekBarValue).text = value.toString()
    }

    /**
     * Builds the ExoPlayer for mPathIn; it is prepared but not set to play, so playback starts
     * only from the play button.
     */
    private fun setUpSimpleExoPlayer() {
        // Create a default TrackSelector
        val bandwidthMeter = DefaultBandwidthMeter()
        val trackSelector = DefaultTrackSelector()

        // Create the player
        mSimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(
            this@AdjustmentVideoActivity,
            trackSelector, DefaultLoadControl()
        )

        //Set media controller
        findViewById<PlayerView>(R.id.filterVideoPlayer).player = mSimpleExoPlayer
        findViewById<CustomPlayerControlView>(R.id.filterVideoControls)
            .setPlayer(findViewById<PlayerView>(R.id.filterVideoPlayer).player)
        // Dragging the scrubber pauses playback; on release the position the scrub reached is
        // saved and sought to, so a later resume continues from there.
        findViewById<CustomPlayerControlView>(R.id.filterVideoControls).setOnCustomScrubListener(object : OnCustomScrubListener {
            override fun onStart() {
                pausePlayer()
            }

            override fun onStop() {
                mCurrentVideo = mSimpleExoPlayer?.currentPosition!!
                mSimpleExoPlayer?.seekTo(mCurrentVideo)
            }
        })

        // Produces DataSource instances through which media data is loaded.
        val dataSourceFactory = DefaultDataSourceFactory(
            this@AdjustmentVideoActivity,
            Util.getUserAgent(this, getString(R.string.app_name)), bandwidthMeter
        )

        // This is the MediaSource representing the media to be played.
        val videoSource =
            ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(mPathIn))

        // Prepare the player with the source.
        mSimpleExoPlayer!!.prepare(videoSource)
        // When the video ends it is paused and rewound to 0, so the next play starts from the
        // beginning; any playback error closes the screen.
        mSimpleExoPlayer!!.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (Player.STATE_ENDED == playbackState) {
                    pausePlayer()
                    mCurrentVideo = 0
                    mSimpleExoPlayer!!.seekTo(mCurrentVideo)
                }
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                errorVideoAndExitAct()
            }

        })
    }

    /**
     * Posted to the UI thread because it is reached from the player, the GL setup and the setup
     * subscription; when already on the UI thread runOnUiThread runs the block at once.
     */
    fun errorVideoAndExitAct() {
        this.runOnUiThread {
            ToolsVideoUtils.showToast(
                this@AdjustmentVideoActivity,
                resources.getString(R.string.tools_video_exo_error)
            )
            findViewById<RelativeLayout>(R.id.filterVideoLoading).visibility = View.GONE
            finish()
        }
    }

    /**
     * Needs mSimpleExoPlayer to exist already; the loading overlay is hidden only when the view
     * has been added and resumed, and any exception closes the screen instead.
     */
    private fun setUpGlPlayerView() {
        try {
            mGPUPlayerView = GPUPlayerView(this)
            mGPUPlayerView?.setPlayerScaleType(PlayerScaleType.RESIZE_FIT_HEIGHT)
            mGPUPlayerView?.setSimpleExoPlayer(mSimpleExoPlayer)
            findViewById<LinearLayout>(R.id.filterVideoLayoutMovieWrapper).addView(mGPUPlayerView)
            mGPUPlayerView?.onResume()
            findViewById<RelativeLayout>(R.id.filterVideoLoading).visibility = View.GONE
        } catch (e: Exception) {
            errorVideoAndExitAct()
        }
    }

    /**
     * The GL view is paused and detached before the player is released; both references are
     * cleared so later pausePlayer and resumePlayer calls skip them.
     */
    private fun releasePlayer() {
        if (mGPUPlayerView != null) {
            mGPUPlayerView?.onPause()
            mGPUPlayerView = null
        }
        findViewById<LinearLayout>(R.id.filterVideoLayoutMovieWrapper).removeAllViews()

        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer?.stop()
            mSimpleExoPlayer?.release()
            mSimpleExoPlayer = null
        }
    }

    /**
     * Saves the position before stopping playback, so resumePlayer can seek back to it.
     */
    private fun pausePlayer() {
        if (mSimpleExoPlayer != null) {
            mCurrentVideo = mSimpleExoPlayer!!.currentPosition
            mSimpleExoPlayer?.playWhenReady = false
            mSimpleExoPlayer?.playbackState
            findViewById<ImageView>(R.id.toolVideoExoPlayerControllerPlayPause).setImageResource(R.drawable.tools_video_ic_pause)
        }
    }

    /**
     * Example: paused at 12000 ms, resume seeks to 12000 and plays; after the video has ended
     * mCurrentVideo is 0, so playback restarts from the start.
     */
    private fun resumePlayer() {
        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer?.seekTo(mCurrentVideo)
            mSimpleExoPlayer?.playWhenReady = true
            mSimpleExoPlayer?.playbackState
            findViewById<ImageView>(R.id.toolVideoExoPlayerControllerPlayPause).setImageResource(R.drawable.tools_video_ic_play)
        }
    }

    //API Gl Filter
    private var gpuMp4Composer: GPUMp4Composer? = null

    /**
     * Renders mPathIn to mPathOut with the filter at mCurrentGlFilter, the same instance the
     * preview uses with its current adjustment; an index outside 0 to 5 renders with a plain
     * GlFilter.
     */
    private fun videoAdjustmentAndScaleWidthGPUMp4Composer() {
        try {
            val filter =
                when (mCurrentGlFilter) {
                    0 -> {
                        mGlFilterBrightness
                    }
                    1 -> {
                        mGlFilterContrast
                    }
                    2 -> {
                        mGlFilterExposure
                    }
                    3 -> {
                        mGlFilterHue
                    }
                    4 -> {
                        mGlFilterSaturation
                    }
                    5 -> {
                        mGlFilterWB
                    }
                    else -> {
                        GlFilter()
                    }
                }

            gpuMp4Composer = null
            // mPathOut is computed once when the activity is created, so every render from this
            // instance writes to the same file; back and error paths delete it.
            gpuMp4Composer = GPUMp4Composer(mPathIn, mPathOut)
                .fillMode(FillMode.PRESERVE_ASPECT_FIT).filter(filter)
                .listener(object : GPUMp4Composer.Listener {
                    override fun onProgress(progress: Double) {
                        // Composer callbacks are moved to the UI thread before they touch the
                        // dialog; a progress of 0.425 shows as 42 because toInt truncates.
                        this@AdjustmentVideoActivity.runOnUiThread {
                            mDialogRender!!.setProgress((progress * 100).toInt())
                        }
                    }

                    override fun onCompleted() {
                        this@AdjustmentVideoActivity.runOnUiThread {
                            mDialogRender!!.setProgress(100)
                            // The media scan starts 2000 ms after completion. The dialog closes
                            // and the output is reported (or, with no listener, the activity
                            // finishes) only when the scan callback fires.
                            Handler(Looper.getMainLooper()).postDelayed({
                                //Scan media after create file
                                ToolsVideoUtils.scanFileMedia(
                                    this@AdjustmentVideoActivity,
                                    mPathOut
                                ) {
                                    mDialogRender?.dismiss()
                                    if (mOnSuccessFFMPEGListener != null) {
                                        mOnSuccessFFMPEGListener!!.onSuccessFFMPEG(mPathOut)
                                    } else finish()
                                }
                            }, 2000)
                        }

                    }

                    // Cancel and failure share errorFFMPEG, which closes the dialog, deletes the
                    // output and shows the error toast.
                    override fun onCanceled() {
                        errorFFMPEG()
                    }

                    override fun onFailed(exception: Exception) {
                        errorFFMPEG()
                    }
                })
            gpuMp4Composer?.start()
        } catch (e: Exception) {
            // Exceptions thrown while building or starting the composer take the same error path
            // as a failed render.
            errorFFMPEG()
        }

    }

    /**
     * Runs on the UI thread because it is reached from composer callbacks as well as from the main
     * thread.
     */
    private fun errorFFMPEG() {
        this@AdjustmentVideoActivity.runOnUiThread {
            dismissRender()
            ToolsVideoUtils.removeFile(mPathOut)
            ToolsVideoUtils.showToast(
                this@AdjustmentVideoActivity,
                resources.getString(R.string.tools_video_ffmpeg_error)
            )
        }
    }

    /**
     *
     * Method Request Permission
     */
    private fun requestMultiplePermissionWithListener() {
        // Request code 2001 must match the one passed to handleOnRequestPermissionResult below, or
        // the result is never matched to this request. The dialogs offer a retry or settings, and
        // their negative choice closes the screen.
        requestPermissionsActivity(
            this,
            PermissionConstants.listPermissionsStorage,
            2001,
            object : RequestPermissionListener {
                override fun onPermissionRationaleShouldBeShown(requestPermission: () -> Unit) {
                    PermissionAppUtils.showDialogAllow(
                        this@AdjustmentVideoActivity,
                        { requestPermission() },
                        { finish() }
                    )
                }

                override fun onPermissionPermanentlyDenied(openAppSetting: () -> Unit) {
                    PermissionAppUtils.showDialogDenied(
                        this@AdjustmentVideoActivity,
                        { openAppSetting() },
                        { finish() }
                    )
                }

                override fun onPermissionGranted() {
                    setupViews()
                }
            })
    }

    /**
     * After the system dialog, only a grant continues to setupViews; a refusal of either kind
     * closes the screen.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        handleOnRequestPermissionResult(this,
            2001, requestCode, permissions, grantResults,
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
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code is ignored; coming back from the app's settings reruns the
        // permission check so setup can continue once access is granted.
        if (requestCode == REQUEST_CODE_APP_SETTING) {
            requestMultiplePermissionWithListener()
        }
    }
}
