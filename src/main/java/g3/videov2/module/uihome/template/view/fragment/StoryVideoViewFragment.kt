/*
 * Shows one page of a paged story feed: either an ad slot or a template preview that plays a
 * looping video, with like, view and download counters and a button to use the template. On view
 * creation checkType picks the page kind; for template pages updateUi and configData turn
 * dataVideo into the current item plus thumbnail, video and data.zip URLs, and setData then builds
 * an ExoPlayer backed by the shared SimpleCache and picks which unlock button to show. Lifecycle
 * callbacks and a player listener keep stateFragment and the play icon, spinner and thumbnail in
 * step. Likes, views and downloads are reported through the activity's TemplateView using
 * positionIndex and positionCate, so configData must run before any of them.
 */
package g3.videov2.module.uihome.template.view.fragment

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.florent37.viewanimator.ViewAnimator
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.SimpleCache

import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videov2.module.clickutils.LibClickAnimUtils
import g3.videov2.module.clickutils.OnCustomClickListener
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.template.StateFragment
import g3.videov2.module.uihome.template.adapter.StoriesPagerVideoAdapter.TypeStory
import g3.videov2.module.uihome.template.cache.HawkUtils
import g3.videov2.module.uihome.template.firebase.entities.DataVideo
import g3.videov2.module.uihome.template.firebase.entities.Favorite
import g3.videov2.module.uihome.template.firebase.entities.ListDatum
import g3.videov2.module.uihome.template.firebase.entities.TemplateData
import g3.videov2.module.uihome.template.view.TemplateView
import g3.videov2.module.uihome.utils.BaseRx
import g3.videov2.module.uihome.utils.Constants
import g3.videov2.module.uihome.utils.MyApp

/**
 * Page fragment whose content is driven entirely by dataVideo, which must be assigned (normally
 * through newInstance) before the view is created.
 */
class StoryVideoViewFragment : Fragment(R.layout.fragment_story_view) {
    private val tagCustom = "StoryVideoViewFragment"
    /**
     * Assigned inside prepareMedia; the media sources themselves are built from
     * mCacheDataSourceFactory.
     */
    private var mDefaultDataSourceFactory: DefaultDataSourceFactory? = null
    /**
     * Created lazily by getPlayer and set back to null by releasePlayer, so a later getPlayer call
     * builds a fresh player.
     */
    private var simplePlayer: SimpleExoPlayer? = null
    /**
     * Lateinit: prepareMedia assigns it before it calls getPlayer, because prepareVideoPlayer
     * reads it as the upstream source.
     */
    private lateinit var mHttpDataSourceFactory: HttpDataSource.Factory
    private lateinit var mCacheDataSourceFactory: DataSource.Factory
    /**
     * Set on any move in the player view's touch listener.
     */
    private var isMove: Boolean = false

    /**
     * Timestamp used by updateUi to drop calls that arrive within 1000 ms of it.
     */
    var time: Long = 0
    var dataVideo: DataVideo? = null
        set(value) {
            field = value
        }

    /**
     * True when this device's androidId is already in the item's favorite list.
     */
    private var isFavorite = false
    /**
     * Filled once by getAndroidId; it stays empty until updateUi runs for a template page.
     */
    private var androidId: String = ""
    /**
     * Index of this device's entry in item.favorite, reported by the Constants.isDeviceAndroid
     * callback; -1 until that callback fires.
     */
    private var positionIndexDeviceId = -1
    /**
     * Persistent set of video URLs whose ad has already been watched; see checkTypeUse and
     * checkShowViewVideoAds.
     */
    private var hawkUtils: HawkUtils<String>? = null

    /**
     * Single application-wide video cache, so pages reuse segments another page has already
     * downloaded.
     */
    private val cache: SimpleCache = MyApp.getCache()

    /**
     * Tracks lifecycle and playback: CREATE, RESUME, PAUSE, STOP and DESTROY from the callbacks,
     * BUFFERING and PLAY from the player listener.
     */
    var stateFragment = StateFragment.CREATE
    /**
     * The template entry this page shows, chosen by configData.
     */
    var item: ListDatum? = null
    /**
     * Remote video URL built by configData; it is also the key stored in hawkUtils once the ad is
     * watched.
     */
    private var storyUrl: String = ""
    private var linkUrl: String = ""// link video
    private var linkData: String = ""// link data
    private var linkThumb: String = ""// link thumb
    private var nameFolder: String = ""// folder name
    private var positionCate = 0 // category position
    private var positionIndex = 0 // item position

    /**
     * The order matters: updateUi fills storyUrl and item through configData, createVariable
     * creates hawkUtils, which showView needs, and setData runs last because it reads both.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        checkType {
            if (Constants.isVip()){
                // VIP users never see the placeholder ad view on template pages.
                requireView().findViewById<View>(R.id.viewFakeAds).visibility =View.GONE
            }
            dataVideo?.templateData?.let { updateUi(false, it, context as UiHomeActivity) }
            createVariable()
            listener()
            setData()
        }
    }

    /**
     * Keeps the first ad view handed in and ignores later ones, then attaches it right away if
     * this is an ad page.
     */
    fun setAds(ads: LinearLayout) {
        if (dataVideo?.viewAds == null) {
            dataVideo?.viewAds = ads
        }
        if (dataVideo?.type== TypeStory.TYPE_ADS) {
            addAds()
        }
    }

    /**
     * Resets the state to CREATE and opens the unlocked-video store.
     */
    private fun createVariable() {
        stateFragment = StateFragment.CREATE
        hawkUtils = HawkUtils<String>("CACHE_VIDEO_TMP")
    }

    /**
     * A TYPE_ITEM page shows the story layout and runs the callback; any other type shows the ad
     * container, fills it, and skips the callback, so no player is built for ad pages.
     */
    private fun checkType(onTypeItem: () -> Unit) {
        if (dataVideo?.type == TypeStory.TYPE_ITEM) {
            requireView().findViewById<View>(R.id.viewItemStory).visibility=View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.rlViewAdsStory).visibility= View.GONE
            onTypeItem.invoke()
        } else {
            requireView().findViewById<View>(R.id.viewItemStory).visibility=View.GONE
            requireView().findViewById<LinearLayout>(R.id.rlViewAdsStory).visibility= View.VISIBLE
            addAds()
        }
    }

    /**
     * Empties the ad container and moves the held ad view into it.
     */
    private fun addAds() {
        requireView().findViewById<LinearLayout>(R.id.rlViewAdsStory)?.removeAllViews()
        if (requireView().findViewById<LinearLayout>(R.id.rlViewAdsStory)?.childCount!! <= 0) {
            if (dataVideo != null && dataVideo?.viewAds != null) {
                val ads = dataVideo?.viewAds
                if (requireView().findViewById<LinearLayout>(R.id.rlViewAdsStory)?.childCount!! > 0) {
                    requireView().findViewById<LinearLayout>(R.id.rlViewAdsStory)?.removeAllViews()
                }

                // A View can have only one parent, and addView throws IllegalStateException
                // otherwise, so the ad is detached from the page that showed it last.
                if (ads?.getParent() != null) {
                    (ads.getParent() as ViewGroup).removeView(ads)
                }
                ads?.let {
                    requireView().findViewById<LinearLayout>(R.id.rlViewAdsStory).addView(ads)
                }
            }
        }
    }

    /**
     * Used when fresh TemplateData arrives: it selects the database entry at the ViewPager2 page
     * currently shown in the activity's TemplateView, then recomputes the links; any exception
     * from configData is swallowed.
     */
    private fun updateData(templateData: TemplateData, uiHomeActivity: UiHomeActivity) {
        dataVideo?.templateData = templateData
        dataVideo?.database =
            templateData.database?.get(
                uiHomeActivity.findViewById<TemplateView>(R.id.templateView)?.findViewById<ViewPager2>(
                    R.id.viewpageTemplate
                )?.currentItem!!
            )
        try {
            configData()
        } catch (e: Exception) {
        }
    }

     /**
      * With isData true only the template data and links are refreshed; with false the page is
      * filled in as well: device id, links, like state, description, hashtags and thumbnail. The
      * three counters are refreshed in both cases.
      */
     fun updateUi(
        isData: Boolean,
        templateData: TemplateData,
        uiHomeActivity: UiHomeActivity
    ) {
        // Ad pages have no item, so there is nothing to show.
        if (dataVideo?.type == TypeStory.TYPE_ADS) {
            return
        }
        // Rate limit: a call less than 1000 ms after time returns early and moves time forward, so
        // a steady stream of calls keeps being dropped. Since time starts at 0, the first call
        // always gets through.
        if (System.currentTimeMillis() - time < 1000) {
            time = System.currentTimeMillis()
            return
        }

        if (isData) {
            updateData(templateData, uiHomeActivity)
        } else {
            try {
                getAndroidId(uiHomeActivity)
                configData()
                // Marks the like state and records this device's index in the favorite list for a
                // later unlike.
                isFavorite = Constants.isDeviceAndroid(
                    androidId,
                    item?.favorite,
                    positionIndexDeviceId = {
                        positionIndexDeviceId = it
                    }
                )

                setImageFavorite(isFavorite)
                requireView().findViewById<AppCompatTextView>(R.id.text_view_account_handle).text =
                    (item?.description).toString()
                requireView().findViewById<AppCompatTextView>(R.id.text_view_video_description).text =
                    getTitleHashTag()
                loadThumb()
            } catch (e: Exception) {
            }
        }
        // Counters are shown through Constants.prettyCount; a null field leaves the text null.
        requireView().findViewById<AppCompatTextView>(R.id.imgDownloadView)?.text =
            item?.download?.let { Constants.prettyCount(it).toString() }
        requireView().findViewById<AppCompatTextView>(R.id.imgViewVideo)?.text =
            item?.view?.let { Constants.prettyCount(it).toString() }
        requireView().findViewById<AppCompatTextView>(R.id.imgSizeFavorite)?.text =
            item?.favorite?.size?.let { Constants.prettyCount(it).toString() }
    }

    /**
     * The ANDROID_ID is read once and then kept, and it serves as this device's identity in the
     * favorite list.
     */
    private fun getAndroidId(uiHomeActivity: UiHomeActivity) {
        if (androidId.isNotEmpty()) {
            return
        }
        androidId =
            Settings.Secure.getString(uiHomeActivity.contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * Joins the item's hashtags, each with a leading space and fully underlined; for names
     * ["love","trip"] the result reads " #love #trip". A null hashtag list throws, which
     * updateUi's try block catches.
     */
    private fun getTitleHashTag(): CharSequence {
        val builder = SpannableStringBuilder()
        for (i in item?.hashtag!!.indices) {
            val tag = "#" + item?.hashtag!![i].name
            val content = SpannableString(tag)
            content.setSpan(UnderlineSpan(), 0, tag.length, 0)
            builder.append(" ").append(content)
        }
        return builder
    }

    /**
     * Loads cover.jpg with a 20% size thumbnail shown first, stores it in Glide's disk cache, and
     * skips the memory cache.
     */
    private fun loadThumb() {
        Glide.with(requireContext()).load(linkThumb)
            .thumbnail(0.2f)
            .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)
            .into(requireView().findViewById<ImageView>(R.id.imgViewThumb))
    }

    /**
     * Derives item, the three URLs, nameFolder, positionIndex and positionCate from dataVideo, in
     * one of three layouts. Nothing changes when templateData is null.
     */
    private fun configData() {
        dataVideo?.templateData?.let { templateData ->
            if (dataVideo?.isSearch == true) {
                // Search results point back at their source folder and their list position; index
                // is the position plus 1, because folders on the server are numbered from 1.
                val nameFolderCate = dataVideo!!.listData?.get(dataVideo!!.positionItem)!!.nameFolder
                val index = dataVideo!!.listData?.get(dataVideo!!.positionItem)!!.positionListData + 1
                item = dataVideo!!.listData?.get(dataVideo!!.positionItem)!!.listDatum!!
                linkThumb = templateData.startLink + nameFolderCate + "/" + index + "/" + "cover.jpg"
                storyUrl = templateData.startLink + nameFolderCate + "/" + index + "/" + "video.mp4"
                linkData = templateData.startLink + nameFolderCate + "/" + index + "/" + "data.zip"
                // nameFolder joins folder name and number, e.g. "Love" and 3 give "Love3".
                nameFolder = nameFolderCate + index
                positionIndex = dataVideo!!.listData?.get(dataVideo!!.positionItem)!!.positionListData
                positionCate = dataVideo!!.listData?.get(dataVideo!!.positionItem)!!.catePosition
            } else {
                // In the "All" list each item carries its own folder name, and indexAmazon + 1 is
                // its number; positionCate is its folder's server index.
                if (dataVideo?.database?.nameFolder == "All") {
                    val nameFolderName = dataVideo!!.database?.listData?.get(dataVideo!!.positionItem)!!.nameFolder
                    val nameFolderIndex = dataVideo!!.database?.listData?.get(dataVideo!!.positionItem)?.indexAmazon!! + 1
                    item =dataVideo!!.database?.listData?.get(dataVideo!!.positionItem)!!
                    linkThumb =
                        templateData.startLink + nameFolderName + "/" + nameFolderIndex + "/" + "cover.jpg"
                    linkData =
                        templateData.startLink + nameFolderName + "/" + nameFolderIndex + "/" + "data.zip"
                    storyUrl =
                        templateData.startLink + nameFolderName + "/" + nameFolderIndex + "/" + "video.mp4"
                    nameFolder = nameFolderName + nameFolderIndex
                    positionIndex =item?.indexAmazon!!
                    // The server index comes from the category entry that indexCate points to, not
                    // from indexCate itself.
                    positionCate = templateData.database!![item?.indexCate!!].index
                } else {
                    // For a plain folder the page position is the item number: folder "Love" at
                    // positionItem 2 gives startLink + "Love/3/cover.jpg", nameFolder "Love3",
                    // positionIndex 2 and positionCate equal to the database index.
                    item = if (dataVideo?.database?.listData != null) {
                        dataVideo?.database?.listData?.get(dataVideo!!.positionItem)
                    } else {
                        null
                    }
                    linkThumb =
                        templateData.startLink + dataVideo!!.database?.nameFolder + "/" + "${dataVideo!!.positionItem + 1}/cover.jpg"
                    linkData =
                        templateData.startLink + dataVideo!!.database?.nameFolder + "/" + "${dataVideo!!.positionItem + 1}/data.zip"
                    storyUrl =
                        templateData.startLink + dataVideo!!.database?.nameFolder + "/" + "${dataVideo!!.positionItem + 1}/video.mp4"
                    nameFolder = dataVideo!!.database?.nameFolder.toString() + (dataVideo!!.positionItem + 1)
                    positionIndex = dataVideo!!.positionItem
                    positionCate = dataVideo!!.database?.index!!
                }
            }
        }
    }

    private fun listener() {
        // The back arrow behaves like the system back button.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(requireView().findViewById<ImageView>(R.id.icbackVideoTmp),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    (context as Activity).onBackPressed()
                }
            })

        // Any finger lift toggles play and pause, and returning true consumes every event so the
        // PlayerView's own controls never receive touches.
        requireView().findViewById<PlayerView>(R.id.player_view_story).setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    if (simplePlayer?.isPlaying == true) {
                        pauseVideo()
                    } else {
                        resumeVideo()
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    isMove = true
                }
            }
            true
        }
        requireView().findViewById<AppCompatImageView>(R.id.image_view_option_like)
            .setOnClickListener {
                // The like state is toggled locally first and then the whole favorite list is
                // pushed.
                item?.let {
                    changeTitleLike(it)
                    pushDataLike(it)
                }
            }

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(requireView().findViewById<RelativeLayout>(R.id.txtViewUser),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    checkTypeUse(item)
                }
            })
    }

    /**
     * Decides whether the template can be used now. ADS is free once its ad was watched or for VIP
     * users, otherwise a rewarded ad plays first. FREE always applies. VIP asks the host to show
     * the upgrade flow for non-VIP users. Any other type does nothing.
     */
    private fun checkTypeUse(item: ListDatum?) {
        when (item?.type) {
            "ADS" -> {
                if (hawkUtils!!.isItemExist(storyUrl) || Constants.isVip()) {
                    applyTmp()
                } else {
                    showAdsAndApply()
                }
            }
            "FREE" -> {
                applyTmp()
            }
            "VIP" -> {
                if (Constants.isVip()) {
                    applyTmp()
                } else {
                    (context as UiHomeActivity).mOnHomeListener?.onClickVipTmp()
                }
            }
        }
    }

    /**
     * The callback runs once the video ad completes: the URL is stored so later taps skip the ad,
     * the button switches to the unlocked one, and the template is applied.
     */
    private fun showAdsAndApply() {
        InstanceConnectLibWithAds.showVideo {
            hawkUtils?.addCacheItem(storyUrl)
            checkShowViewVideoAds()
            applyTmp()
        }
    }

    /**
     * Toggles this device in the favorite list: it removes the entry at positionIndexDeviceId or
     * appends Favorite(androidId), then swaps the icon, pops it with a scale animation and
     * refreshes the count. The cast only succeeds if favorite is an ArrayList at runtime.
     */
    private fun changeTitleLike(item: ListDatum) {
        isFavorite = Constants.isDeviceAndroid(
            androidId,
            item.favorite,
            positionIndexDeviceId = {
                positionIndexDeviceId = it
            }
        )
        if (isFavorite) {
            (item.favorite as ArrayList<Favorite>).removeAt(positionIndexDeviceId)
            setImageFavorite(false)
            ViewAnimator.animate(requireView().findViewById<AppCompatImageView>(R.id.image_view_option_like))
                .scale(0.0f, 1.0f)
                .duration(150)
                .start()
        } else {
            (item.favorite as ArrayList<Favorite>).add(Favorite(androidId))
            setImageFavorite(true)
            ViewAnimator.animate(requireView().findViewById<AppCompatImageView>(R.id.image_view_option_like))
                .scale(0.0f, 1.0f)
                .duration(200)
                .start()
        }
        requireView().findViewById<AppCompatTextView>(R.id.imgSizeFavorite)?.text =
            Constants.prettyCount(item.favorite?.size!!).toString()
    }

    /**
     * Sends the updated favorite list for the item addressed by positionIndex within the
     * positionCate category.
     */
    private fun pushDataLike(item: ListDatum) {
        (context as UiHomeActivity).findViewById<TemplateView>(R.id.templateView).mergeData?.firebaseData?.pushDataFavorite(
            item.favorite as ArrayList<Favorite>,
            positionIndex,
            positionCate
        )
    }

    /**
     * Counts a download and then hands the data.zip link and folder name to the host listener,
     * which does the actual use of the template.
     */
    private fun applyTmp() {
        (context as UiHomeActivity).findViewById<TemplateView>(R.id.templateView).mergeData?.firebaseData?.pushDownloadData(
            positionIndex, positionCate
        )
        (context as UiHomeActivity).mOnHomeListener?.onClickTemplateUser(linkData, nameFolder)
    }

    private fun setData() {
        prepareMedia(storyUrl)
        showView()
    }

    /**
     * An ad-gated item shows the normal use button once its URL has been unlocked, and otherwise
     * the watch-ad button.
     */
    private fun checkShowViewVideoAds() {
        if (hawkUtils!!.isItemExist(storyUrl)) {
            goneViewType(requireView().findViewById<TextView>(R.id.btnVideoUser))
        } else {
            goneViewType(requireView().findViewById<LinearLayout>(R.id.btnAdsVideo))
        }
    }

    /**
     * Picks the action button from the item type; unknown types leave the layout as it is, and
     * exceptions are only printed.
     */
    private fun showView() {
        try {
            when (item?.type) {
                "FREE" -> {
                    goneViewType(requireView().findViewById<TextView>(R.id.btnVideoUser))
                }
                "ADS" -> {
                    checkShowViewVideoAds()
                }
                "VIP" -> {
                    goneViewType(requireView().findViewById<LinearLayout>(R.id.btnAdsVip))
                }
            }
        } catch (e: Exception) {
            print(e)
        }
    }

    /**
     * Hides all three action buttons and then shows the given one, so exactly one of them is
     * visible afterwards.
     */
    private fun goneViewType(view: View) {
        requireView().findViewById<TextView>(R.id.btnVideoUser)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.btnAdsVideo)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.btnAdsVip)?.visibility = View.GONE
        view.visibility = View.VISIBLE
    }

    /* Update the like icon and favorite count */
    private fun setImageFavorite(isLiked: Boolean) {
        // Shows the raw size here, unlike the prettyCount formatting used elsewhere.
        requireView().findViewById<AppCompatTextView>(R.id.imgSizeFavorite)
            ?.setText(item?.favorite?.size.toString())
        if (isLiked) {
            requireView().findViewById<AppCompatImageView>(R.id.image_view_option_like)
                ?.setImageResource(R.drawable.ui_template_ic_heart_ic_favorite_pink)
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.image_view_option_like)
                ?.setImageResource(R.drawable.ui_template_ic_heart_ic_favorite)
        }
    }

    /**
     * Reads through the shared cache and falls back to the network. FLAG_IGNORE_CACHE_ON_ERROR
     * makes a cache read error bypass the cache for the rest of the request instead of failing
     * playback.
     */
    private fun prepareVideoPlayer() {
        mCacheDataSourceFactory = CacheDataSource.Factory()
            .setCache(cache)
            .setUpstreamDataSourceFactory(mHttpDataSourceFactory)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)

        simplePlayer = SimpleExoPlayer.Builder(requireContext())
            .setMediaSourceFactory(
                DefaultMediaSourceFactory(
                    mCacheDataSourceFactory
                )
            )
            .build()
    }

    /**
     * Builds the player on first use, and again after releasePlayer.
     */
    private fun getPlayer(): SimpleExoPlayer? {
        if (simplePlayer == null) {
            prepareVideoPlayer()
        }
        return simplePlayer
    }

    override fun onPause() {
        super.onPause()
        stateFragment = StateFragment.PAUSE
        pauseVideo()
    }

    override fun onResume() {
        super.onResume()
        stateFragment = StateFragment.RESUME
        Log.d(tagCustom, "onResume linkUrl = $linkUrl")
        // Hides the play icon only when playback actually continued through the pause.
        if (simplePlayer != null && simplePlayer!!.isPlaying) {
            requireView().findViewById<ImageView>(R.id.imgPlayView)?.visibility = View.GONE
        }
    }

    override fun onStop() {
        super.onStop()
        stateFragment = StateFragment.STOP
        Log.d(tagCustom, "onStop linkUrl = $linkUrl")
        pauseVideo()
    }

    override fun onDestroy() {
        super.onDestroy()
        stateFragment = StateFragment.DESTROY
        releasePlayer()
    }

    /**
     * Restarts from the beginning. It shows the spinner and thumbnail, which the STATE_READY
     * handler hides again.
     */
    fun playVideo() {
        Log.d(tagCustom, "playVideo linkUrl = $linkUrl")
        simplePlayer?.playWhenReady = true
        simplePlayer?.seekTo(0)
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.imgPlayView)?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.imgViewThumb)?.visibility = View.VISIBLE
    }

    /**
     * Only links beginning with "http" are loaded; for anything else it logs and returns, leaving
     * the player untouched and linkUrl unchanged.
     */
    private fun prepareMedia(linkUrlParam: String) {
        if (linkUrlParam.startsWith("http")) {
            linkUrl = linkUrlParam
            Log.d(this.tag, "prepareMedia linkUrl = $linkUrl")
        } else {
            Log.d(this.tag, "prepareMedia ERROR linkUrl = $linkUrl")
            return
        }

        val baseRx = BaseRx()
        // Build the media source off the main thread, then attach it to the player on the main thread
        baseRx.observableCreate<ProgressiveMediaSource>(
            {
                mHttpDataSourceFactory = DefaultHttpDataSource.Factory()
                    .setAllowCrossProtocolRedirects(true)

                mDefaultDataSourceFactory =
                    DefaultDataSourceFactory(requireContext(), mHttpDataSourceFactory)

                mCacheDataSourceFactory = CacheDataSource.Factory()
                    .setCache(cache)
                    .setUpstreamDataSourceFactory(mHttpDataSourceFactory)
                    .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
                simplePlayer = getPlayer()

                val videoUri = Uri.parse(linkUrl)
                val mediaItem = MediaItem.fromUri(videoUri)
                val videoSource: ProgressiveMediaSource =
                    ProgressiveMediaSource.Factory(mCacheDataSourceFactory)
                        .createMediaSource(mediaItem)
                // The source comes from the cache factory, so a video that has played before can
                // start without the network.
                it.onNext(videoSource)
            },
            { mediaSource: ProgressiveMediaSource ->
                simplePlayer?.setMediaSource(mediaSource, true)
                requireView().findViewById<PlayerView>(R.id.player_view_story)
                    .setPlayer(simplePlayer)

                simplePlayer?.playWhenReady = false
                Log.d("LOC_VP_ITEM", "dataVideo?.indexList=${dataVideo?.indexList}")
                Log.d("LOC_VP_ITEM", "dataVideo?.positionClick=${dataVideo?.positionClick}")
                // Autoplay is allowed only on the page whose list index equals the tapped
                // position; other pages are prepared paused.
                if (dataVideo?.indexList == dataVideo?.positionClick) {
                    simplePlayer?.playWhenReady = true
                }
                // The single item loops without end.
                simplePlayer?.repeatMode = Player.REPEAT_MODE_ALL
                simplePlayer?.seekTo(0, 0L)
                simplePlayer?.prepare()
                simpleListener()
            },
            { throwable: Throwable ->
                Log.e(
                    "StoryVideoViewFragment", "Got error on subscribe: $throwable"
                )
            }
        )
    }

    /**
     * Attaches a listener that shows the spinner while buffering. On READY it hides the spinner,
     * play icon and thumbnail, and if playback is already running it reports a view after 2000 ms.
     */
    private fun simpleListener() {
        val act = context as UiHomeActivity
        simplePlayer?.addListener(object : Player.EventListener {
            override fun onPlaybackStateChanged(state: Int) {
                super.onPlaybackStateChanged(state)
                when (state) {
                    Player.STATE_BUFFERING -> {
                        stateFragment = StateFragment.BUFFERING
                        act.runOnUiThread {
                            requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility =
                                View.VISIBLE
                            requireView().findViewById<ImageView>(R.id.imgPlayView)?.visibility =
                                View.GONE
                        }
                    }
                    Player.STATE_READY -> {
                        stateFragment = StateFragment.PLAY
                        if (simplePlayer?.isPlaying == true) {
                            // The Handler is bound to the calling thread's Looper, and the report
                            // goes out 2000 ms later even if the user has left the page by then.
                            val handler = Handler()
                            handler.postDelayed({
                                act.findViewById<TemplateView>(R.id.templateView).mergeData?.firebaseData?.pushViewData(
                                    positionIndex,
                                    positionCate
                                )
                            }, 2000)
                        }
                        // runOnUiThread runs the block at once when already on the main thread,
                        // otherwise it posts it there.
                        act.runOnUiThread {
                            requireView().findViewById<ImageView>(R.id.imgViewThumb)?.visibility =
                                View.GONE
                            requireView().findViewById<ImageView>(R.id.imgPlayView)?.visibility =
                                View.GONE
                            requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility =
                                View.GONE
                        }

                        Log.d(tagCustom, "STATE_READY linkUrl = $linkUrl")
                    }
                }
            }
        })
    }

    /**
     * Seeks to the current position and sets playWhenReady, so playback continues where it
     * stopped.
     */
    private fun resumeVideo() {
        Log.d(tagCustom, "resumeVideo linkUrl = $linkUrl")
        simplePlayer?.seekTo(simplePlayer!!.currentPosition)
        simplePlayer?.setPlayWhenReady(true)
        val playbackState = simplePlayer?.playbackState
        requireView().findViewById<ImageView>(R.id.imgPlayView)?.visibility = View.GONE
    }

    /**
     * Shows the play icon and hides the spinner before pausing; it can be called by the host page
     * change as well as by lifecycle callbacks.
     */
    fun pauseVideo() {
        Log.d(tagCustom, "pauseVideo linkUrl = $linkUrl")
        requireView().findViewById<ImageView>(R.id.imgPlayView)?.visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
        simplePlayer?.pause()
        simplePlayer?.playWhenReady = false
    }

    /**
     * Clears linkUrl and frees the player's decoders and buffers; after this, simplePlayer is null
     * until prepareMedia runs again.
     */
    fun releasePlayer() {
        Log.d(tagCustom, "onDestroy linkUrl = $linkUrl")
        linkUrl = ""
        simplePlayer?.stop()
        simplePlayer?.release()
        simplePlayer = null
    }


    companion object {

        /**
         * Assigns dataVideo straight onto the new instance rather than through the arguments
         * Bundle.
         */
        fun newInstance(dataVideo: DataVideo): StoryVideoViewFragment {
            return StoryVideoViewFragment().apply {
                this.dataVideo = dataVideo
            }
        }
    }
}
