/*
 * Shows the result screen after an export and lets the user preview, replay and share the saved
 * file. onCreate reads either one media path or a list of image paths from the intent, hides every
 * preview view, and one second later picks a preview by file extension. The .mp4 files play in a
 * VideoView whose seekbar is updated by a 200 ms timer. The .mov and .mp3 files, and .mp4 files
 * after the VideoView reports info code 10951, play in ExoPlayer. GIFs load through Glide, and
 * images go into an auto-cycling slider. mPathShare follows whatever is on screen and goes to the
 * share callbacks on mOnSaveDoneInterface. mCurrentVideo carries the ExoPlayer position across
 * pause, resume and looping, and onPause and onDestroy stop both players.
 */
package g3.videov2.module.uihome.activity

import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import g3.videov2.module.clickutils.LibClickAnimUtils.Companion.setOnCustomTouchViewScaleNotOther
import g3.videov2.module.clickutils.OnCustomClickListener
import g3.videov2.module.toolsvideo.appinterface.OnCustomScrubListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.appinterface.OnSaveDoneInterface
import g3.videov2.module.uihome.autoimageslider.SliderAdapterExample
import g3.videov2.module.uihome.autoimageslider.SliderAnimations
import g3.videov2.module.uihome.autoimageslider.SliderItem
import g3.videov2.module.uihome.autoimageslider.customindicatorview.animation.type.IndicatorAnimationType
import g3.videov2.module.uihome.utils.UiHomeAppUtils

import kotlinx.android.synthetic.main.ui_home_save_done_activity.*

import java.util.Timer
import java.util.TimerTask

/**
 * Subclasses must implement showPopupRate and are expected to assign mOnSaveDoneInterface; while
 * that is null, the VIP, home, share and non-menu back actions do nothing because every call on it
 * is null-safe.
 */
abstract class SaveDoneActivityV2 : AppCompatActivity(), OnCustomClickListener {
    val tag = "SaveDoneActivity"

    companion object {
        /**
         * Intent keys: KEY_PATH_VIDEO holds one path string and KEY_PATH_PHOTO holds an ArrayList
         * of path strings.
         */
        const val KEY_PATH_VIDEO = "KEY_PATH_VIDEO"
        const val KEY_PATH_PHOTO = "KEY_PATH_PHOTO"

        /**
         * Values for KEY_CALL_FROM; a missing extra counts as CALL_FROM_MENU, which hides the back
         * button and makes back press behave normally.
         */
        const val CALL_FROM_MAIN_EDITOR = 1
        const val CALL_FROM_MENU = 2
        const val KEY_CALL_FROM = "KEY_CALL_FROM"
    }

    /**
     * Slider positions index this list directly, so the counter text, shown path and share path
     * are all looked up by page position.
     */
    var mListPathImage: ArrayList<String> = arrayListOf()
    /**
     * Stays empty until the delayed preview block runs; the share buttons get their listeners in
     * that same block, so share callbacks receive the value it set.
     */
    var mPathShare = ""

    var mOnSaveDoneInterface: OnSaveDoneInterface? = null

    var callFrom = 0

    private var mWidthTextViewRateApp = 0

    /**
     * Set to false only by the VideoView fallback, after which playVideo is a no-op so the
     * VideoView and its timer stay stopped while ExoPlayer plays.
     */
    var mIsSupported = true

    /**
     * ExoPlayer position in milliseconds; pausePlayer and the scrub stop save it, resumePlayer
     * seeks back to it, and STATE_ENDED resets it to 0 so the file loops.
     */
    var mCurrentVideo: Long = 0

    private var mTimer: Timer? = null
    private var mTimerTask: TimerTask? = null

    /**
     * Created lazily by initializePlayer and nulled by releasePlayer; the null checks elsewhere
     * let the same pause and resume code run when the preview is a VideoView, GIF or photo.
     */
    var mSimpleExoPlayer: SimpleExoPlayer? = null

    var mCurrentImage = 0
    /**
     * VideoView duration in milliseconds, used as the seekbar max so seekbar progress maps one to
     * one onto seekTo positions.
     */
    var mDurationVideo = 0

    /**
     * Holds the delayed preview build so onDestroy can drop it with removeCallbacksAndMessages.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UiHomeAppUtils().requestFullScreen(this)
        setContentView(R.layout.ui_home_save_done_activity)

        var pathVideo = ""
        // A missing video extra leaves pathVideo empty, which sends the delayed block to the image
        // branch.
        val extraPathVideo = intent.getStringExtra(KEY_PATH_VIDEO)
        if (extraPathVideo != null) {
            pathVideo = extraPathVideo
        }

        val extras = intent.extras
        if (extras != null) {
            val listImage = extras.getStringArrayList(KEY_PATH_PHOTO)
            if (listImage != null) {
                mListPathImage.clear()
                mListPathImage.addAll(listImage)
            }
        }

        if (pathVideo.isEmpty() && mListPathImage.isEmpty()) {
            // finish() does not return from onCreate. The delayed block below is dropped by the
            // onDestroy that follows.
            finish()
        }

        callFrom = intent.getIntExtra(KEY_CALL_FROM, CALL_FROM_MENU)
        if (callFrom == CALL_FROM_MENU) {
            btnBackSaveDone.visibility = View.GONE
        }

        Log.e("TAG", " pathVideo " + pathVideo)
        uiSaveDoneTvPathSave.text = pathVideo

        // Every preview starts hidden, so only the views turned on by the branch chosen below
        // become visible.
        hideAllPreview()
        // Only the VIP button is wired here; the play, back, home and share buttons are wired
        // after the one-second delay.
        listener()

        // The preview is built one second after onCreate, unless onDestroy comes first. Until
        // then, every preview view stays hidden by hideAllPreview.
        mHandler.postDelayed({
            // The handler already runs on the main looper, so runOnUiThread executes this block
            // immediately.
            runOnUiThread {

                // Extension matching is case-sensitive; a path ending in a different or upper-case
                // extension matches no branch, yet it still hides the loading view and becomes the
                // share path.
                if (pathVideo.isNotEmpty()) {
                    if (pathVideo.endsWith(".mp4")) {
                        uiSaveDoneVideoView.visibility = View.VISIBLE
                        uiSaveDoneSeekBarVideoView.visibility = View.VISIBLE

                        uiSaveDoneTvSuccessfully.text =
                            resources.getString(R.string.ui_save_video_exported_successfully)
                        uiSaveDoneVideoView.setVideoURI(Uri.parse(pathVideo))
                        uiSaveDoneLayoutPlayVideoMusic.visibility = View.VISIBLE

                        uiSaveDoneVideoView.setOnPreparedListener {
                            /** start when loaded video done
                             * */
                            mDurationVideo = uiSaveDoneVideoView.duration
                            uiSaveDoneSeekBarVideoView.max = mDurationVideo
                            playVideo()
                        }
                        uiSaveDoneVideoView.setOnCompletionListener {
                            /** repeat mVideoView when mVideoView finish
                             * */
                            playVideo()
                        }
                        // Returning true marks every info event as handled, not only the one that
                        // triggers the fallback.
                        uiSaveDoneVideoView.setOnInfoListener { _: MediaPlayer?, what: Int, _: Int ->
                            // fall back to ExoPlayer when the video view cannot play this file
                            if (what == 10951) {
                                // This stops playVideo from restarting the VideoView, and
                                // hideAllPreview removes the VideoView and seekbar before
                                // loadVideoByExo shows the ExoPlayer views.
                                mIsSupported = false

                                hideAllPreview()

                                loadVideoByExo(pathVideo)
                            }
                            true
                        }

                        uiSaveDoneSeekBarVideoView.setOnSeekBarChangeListener(
                            object : SeekBar.OnSeekBarChangeListener {
                                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                                    // Timer ticks also set progress, so seeking only on user
                                    // changes keeps those ticks from seeking the video back onto
                                    // itself.
                                    if (fromUser) {
                                        uiSaveDoneVideoView.seekTo(progress)
                                    }
                                }

                                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                                    // Pausing stops the timer for the duration of the drag so it
                                    // does not pull the thumb away from the finger.
                                    pauseVideo()
                                }

                                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                                    playVideo()
                                }
                            }
                        )

                    } else if (pathVideo.endsWith(".mov")) {
                        loadVideoByExo(pathVideo)

                    } else if (pathVideo.endsWith(".gif")) {
                        uiSaveDoneImgGif.visibility = View.VISIBLE
                        Glide.with(this).asGif().load(pathVideo).into(uiSaveDoneImgGif)
                        uiSaveDoneTvSuccessfully.text =
                            resources.getString(R.string.ui_save_gif_exported_successfully)

                    } else if (pathVideo.endsWith(".mp3")) {
                        uiSaveDonePlayerView.visibility = View.VISIBLE

                        uiSaveVideoControls.visibility = View.VISIBLE
                        uiSaveDoneLayoutPlayVideoMusic.visibility = View.VISIBLE
                        uiSaveDoneImgMusic.visibility = View.VISIBLE

                        uiSaveDoneTvSuccessfully.text =
                            resources.getString(R.string.ui_save_mp3_exported_successfully)

                        // Must come before buildMediaSource, which dereferences mSimpleExoPlayer
                        // with !!.
                        initializePlayer()

                        val uri = Uri.parse(pathVideo)
                        buildMediaSource(uri)
                    }
                    // Hidden at once for every media branch; the ExoPlayer listener hides it again
                    // on STATE_READY.
                    uiSaveDoneVideoLoading.visibility = View.GONE
                    mPathShare = pathVideo

                } else {
                    // If the list is empty here as well, finish was already called and nothing is
                    // shown.
                    if (mListPathImage.isNotEmpty()) {
                        uiSaveDoneTvSuccessfully.text =
                            resources.getString(R.string.ui_save_photo_exported_successfully)
                        uiSaveDoneLayoutPhotoPreview.visibility = View.VISIBLE
                        uiSaveDoneVideoLoading.visibility = View.GONE

                        // The counter is 1-based: with three images it starts at "1/3".
                        uiSaveDoneTvCurrentPhoto.text = "1/${mListPathImage.size}"
                        uiSaveDoneTvPathSave.text = mListPathImage[0]
                        mPathShare = mListPathImage[0]

                        val sliderDataArrayList: ArrayList<SliderItem> = ArrayList()
                        for (i in mListPathImage.indices) {
                            val sliderItem = SliderItem()
                            sliderItem.setDescription("Slider Item $i")
                            sliderItem.setImageUrl(mListPathImage[i])
                            sliderDataArrayList.add(sliderItem)
                        }
                        val sliderViewAdapter =
                            SliderAdapterExample(this)
                        sliderViewAdapter.renewItems(sliderDataArrayList)
                        if (mListPathImage.size > 1) {
                            uiSaveDoneImageSlider.setSliderAdapter(sliderViewAdapter)
                        } else {
                            uiSaveDoneImageSlider.setSliderAdapter(sliderViewAdapter, false)
                        }

                        uiSaveDoneImageSlider.setIndicatorAnimation(IndicatorAnimationType.SLIDE)
                        uiSaveDoneImageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
                        uiSaveDoneImageSlider.autoCycleDirection = 0
                        uiSaveDoneImageSlider.indicatorSelectedColor = Color.WHITE
                        uiSaveDoneImageSlider.indicatorUnselectedColor = Color.GRAY
                        uiSaveDoneImageSlider.scrollTimeInSec = 2 //set scroll delay in seconds
                        uiSaveDoneImageSlider.startAutoCycle()
                        uiSaveDoneImageSlider.setIndicatorVisibility(false)
                        // Position is 0-based: moving to position 2 of three images shows "3/3"
                        // and makes the third path the share path.
                        uiSaveDoneImageSlider.setCurrentPageListener { position: Int ->
                            uiSaveDoneTvCurrentPhoto.text = (position + 1).toString() + "/" + mListPathImage.size
                            uiSaveDoneTvPathSave.text = mListPathImage[position]
                            mPathShare = mListPathImage[position]
                        }
                    }
                }

                // Wired only once the preview exists, so these buttons ignore taps during the
                // first second.
                uiSaveDoneLayoutPlayVideoMusic.setOnCustomTouchViewScaleNotOther(this)
                btnBackSaveDone.setOnCustomTouchViewScaleNotOther(this)
                btnHomeSaveDone.setOnCustomTouchViewScaleNotOther(this)

                /** HANDLE CLICK ITEM SHARE
                 * **/
                val count = listButtonShareSaveDone.childCount
                for (i in 0 until count) {
                    // Every child of the share list must be a LinearLayout, or this cast throws.
                    val childView = listButtonShareSaveDone.getChildAt(i) as LinearLayout
                    childView.setOnCustomTouchViewScaleNotOther(this)
                }


                /** SHOW RATE DIALOG
                 * */
                showPopupRate()
            }
        }, 1000)
    }

    /**
     * Shared by the .mov branch and the VideoView fallback; it shows the ExoPlayer views, then
     * creates the player before preparing the source.
     */
    private fun loadVideoByExo(pathVideo: String) {
        uiSaveDonePlayerView.visibility = View.VISIBLE

        uiSaveVideoControls.visibility = View.VISIBLE
        uiSaveDoneLayoutPlayVideoMusic.visibility = View.VISIBLE

        uiSaveDoneTvSuccessfully.text = resources.getString(R.string.ui_save_video_exported_successfully)

        initializePlayer()
        val uri = Uri.parse(pathVideo)
        buildMediaSource(uri)
    }


    private fun listener() {
        uiHomeLayoutBuyVipSave.setOnCustomTouchViewScaleNotOther(object : OnCustomClickListener {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                mOnSaveDoneInterface?.onClickBtnVip()
            }
        })
    }

    /**
     * Called once from the delayed preview block, after the buttons are wired.
     */
    abstract fun showPopupRate()

    override fun onPause() {
        super.onPause()
        // Saves the ExoPlayer position and pauses both players; this class has no onResume, so
        // playback resumes only through the play button.
        pausePlayer()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the delayed preview build so it cannot touch views after destruction, including
        // the early finish case in onCreate.
        mHandler.removeCallbacksAndMessages(null)
        pausePlayer()
        // Pausing first records the position; releasing then frees the player and nulls the field,
        // so a later initializePlayer would build a new one.
        releasePlayer()

    }

    private fun hideAllPreview() {
        uiSaveDoneLayoutPhotoPreview.visibility = View.GONE
        uiSaveVideoControls.visibility = View.GONE
        uiSaveDoneLayoutPlayVideoMusic.visibility = View.GONE
        uiSaveDonePlayerView.visibility = View.GONE
        uiSaveDoneImgMusic.visibility = View.GONE
        uiSaveDoneImgGif.visibility = View.GONE
        uiSaveDoneVideoView.visibility = View.GONE
        uiSaveDoneSeekBarVideoView.visibility = View.GONE
    }


    private fun initializePlayer() {
        // Builds the player only once; the player view and the custom controls share the same
        // instance.
        if (mSimpleExoPlayer == null) {

            val trackSelector = DefaultTrackSelector()
            val loadControl = DefaultLoadControl()
            val renderersFactory = DefaultRenderersFactory(this)

            mSimpleExoPlayer = SimpleExoPlayer.Builder(this).build()
            uiSaveDonePlayerView.player = mSimpleExoPlayer
            uiSaveVideoControls.player = uiSaveDonePlayerView.player
            uiSaveVideoControls.setOnCustomScrubListener(
                object : OnCustomScrubListener {
                    override fun onStart() {
                        pausePlayer()
                    }

                    override fun onStop() {
                        // After a scrub the player seeks to its current position and stays paused,
                        // because onStart already set playWhenReady to false.
                        mCurrentVideo = mSimpleExoPlayer?.currentPosition!!
                        mSimpleExoPlayer?.seekTo(mCurrentVideo)
                    }
                }
            )

        }
    }

    /**
     * Needs initializePlayer to have run. It prepares the file, starts playback from mCurrentVideo
     * (0 on first load) and adds a fresh listener on each call.
     */
    private fun buildMediaSource(uri: Uri) {
        val bandwidthMeter = DefaultBandwidthMeter()
        val dataSourceFactory = DefaultDataSourceFactory(
            this,
            Util.getUserAgent(this, this.getString(R.string.main_name_app)), bandwidthMeter
        )

        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
        mSimpleExoPlayer!!.prepare(mediaSource)

        resumePlayer()

        mSimpleExoPlayer!!.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    Player.STATE_IDLE -> {
                    }
                    Player.STATE_BUFFERING -> {
                    }
                    Player.STATE_READY -> {
                        uiSaveDoneVideoLoading.visibility = View.GONE
                    }
                    Player.STATE_ENDED -> {
                        mCurrentVideo = 0L
                        // With mCurrentVideo at 0, resumePlayer seeks to the start and plays
                        // again, so the file loops.
                        resumePlayer()
                    }
                    else -> uiSaveDoneVideoLoading.visibility = View.GONE
                }
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                // Only a toast is shown; the player is neither released nor retried.
                ToolsVideoUtils.showToast(
                    this@SaveDoneActivityV2,
                    this@SaveDoneActivityV2.resources.getString(R.string.tools_video_exo_error)
                )
            }
        })
    }

    private fun releasePlayer() {
        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer?.release()
            mSimpleExoPlayer = null
        }
    }

    private fun pausePlayer() {
        // The play icon is shown before the null check, so this also suits previews that have no
        // ExoPlayer.
        uiSaveDoneImgPlayVideoMusic.visibility = View.VISIBLE
        if (mSimpleExoPlayer != null) {
            mCurrentVideo = mSimpleExoPlayer!!.currentPosition
            mSimpleExoPlayer!!.playWhenReady = false
            mSimpleExoPlayer!!.playbackState
        }
        // Also pauses the VideoView and its timer, so one call covers whichever player is active.
        pauseVideo()
    }

    private fun resumePlayer() {
        // Unlike pausePlayer, this does not touch the VideoView.
        uiSaveDoneImgPlayVideoMusic.visibility = View.GONE
        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer!!.seekTo(mCurrentVideo)
            mSimpleExoPlayer!!.playWhenReady = true
            mSimpleExoPlayer!!.playbackState
        }
    }

    internal fun playVideo() {
        if (mIsSupported) {
            uiSaveDoneImgPlayVideoMusic.visibility = View.GONE
            uiSaveDoneVideoView.start()
            // Restarts the seekbar timer along with playback.
            timerCounter()

        }
    }

    internal fun pauseVideo() {
        // Cancels the timer first so the seekbar stops at the paused position.
        releaseTimer()
        uiSaveDoneImgPlayVideoMusic.visibility = View.VISIBLE
        uiSaveDoneVideoView.pause()
    }

    private fun timerCounter() {
        // Cancels any running timer so only one task updates the seekbar.
        releaseTimer()

        mTimer = Timer()
        mTimerTask = object : TimerTask() {
            override fun run() {
                // Timer tasks run on a background thread, so the view update is posted to the UI
                // thread; at 5 seconds in, progress becomes 5000.
                runOnUiThread {
                    uiSaveDoneSeekBarVideoView.progress = uiSaveDoneVideoView.currentPosition
                }
            }
        }

        if (mTimer != null) {
            // The first tick runs at once, then every 200 ms.
            mTimer?.schedule(mTimerTask, 0, 200)

        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, which is why timerCounter builds a new Timer
     * each time.
     */
    private fun releaseTimer() {
        if (mTimerTask != null) {
            mTimerTask?.cancel()
        }

        if (mTimer != null) {
            mTimer?.cancel()
        }
    }

    override fun onCustomClick(v: View?, event: MotionEvent?) {
        when (v!!.id) {
            // ExoPlayer toggles on playWhenReady and the VideoView toggles on isPlaying. In the
            // .mp4 fallback both blocks run, but playVideo is a no-op there, so only ExoPlayer
            // changes state.
            R.id.uiSaveDoneLayoutPlayVideoMusic -> {
                if (mSimpleExoPlayer != null) {
                    if (mSimpleExoPlayer!!.playWhenReady) {
                        pausePlayer()
                    } else {
                        resumePlayer()
                    }
                }

                if (mPathShare.endsWith(".mp4")) {
                    if (uiSaveDoneVideoView.isPlaying) {
                        pauseVideo()
                    } else {
                        playVideo()
                    }
                }
            }

            R.id.btnBackSaveDone -> {
                onBackPressed()
            }

            R.id.btnHomeSaveDone -> {
                mOnSaveDoneInterface?.onClickHome()
            }


            // Each share button passes whichever path is currently shown: the media file or the
            // current slider image.
            R.id.btnShareFacebook -> {
                mOnSaveDoneInterface?.onClickShareFb(mPathShare)
            }
            R.id.btnShareInstagram -> {
                mOnSaveDoneInterface?.onClickShareInstagram(mPathShare)
            }
            R.id.btnShareTwitter -> {
                mOnSaveDoneInterface?.onClickShareTwitter(mPathShare)
            }
            R.id.btnSharePinterest -> {
                mOnSaveDoneInterface?.onClickSharePinterest(mPathShare)
            }
            R.id.btnShareMessage -> {
                mOnSaveDoneInterface?.onClickShareMessage(mPathShare)
            }
            R.id.btnShareMore -> {
                mOnSaveDoneInterface?.onClickShareMore(mPathShare)
            }

        }
    }

    override fun onBackPressed() {
        // Outside the menu flow, back is delegated to the interface; if that is unset, back press
        // does nothing.
        if (callFrom == CALL_FROM_MENU) {
            super.onBackPressed()
        } else {
            mOnSaveDoneInterface?.onShowPopupBackSave()
        }
    }
}
