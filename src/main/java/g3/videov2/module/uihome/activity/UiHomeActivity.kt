/*
 * Abstract home screen with three tabs (home menu, templates, gallery) driven by the bottom bar.
 * Only one root layout shows at a time, and every tap on a menu entry goes to mOnHomeListener.
 * onCreate builds the views and requests storage permission, and each grant calls the subclass's
 * setStringUrlAndPath. The gallery tab queries the mPath folders through BaseRx, then fills four
 * ViewPager fragments on the UI thread; onResume clears mCalledGallery so the next gallery visit
 * queries again. Projects arrive through setListKeyProject, and deleting them goes through the
 * AllProjectView selection, a DeleteDialog and the subclass's removeProject.
 */
package g3.videov2.module.uihome.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.florent37.viewanimator.ViewAnimator
import com.google.android.material.tabs.TabLayout
import com.orhanobut.hawk.Hawk
import com.zeugmasolutions.localehelper.LocaleAwareCompatActivity

import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videov2.module.clickutils.LibClickAnimUtils
import g3.videov2.module.clickutils.OnCustomClickListener
import g3.videov2.module.libcheckinternet.network.AppExecutors
import g3.videov2.module.libcheckinternet.network.NetworkConnectivity
import g3.videov2.module.permissionutils.utils.PermissionAppUtils
import g3.videov2.module.permissionutils.utils.PermissionConstants
import g3.videov2.module.permissionutils.utils.PermissionResultListener
import g3.videov2.module.permissionutils.utils.REQUEST_CODE_APP_SETTING
import g3.videov2.module.permissionutils.utils.RequestPermissionListener
import g3.videov2.module.permissionutils.utils.handleOnRequestPermissionResult
import g3.videov2.module.permissionutils.utils.requestPermissionsActivity
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.adapter.GalleryViewPagerAdapter
import g3.videov2.module.uihome.adapter.HomeProjectAdapter
import g3.videov2.module.uihome.adapter.TopAppAdapter
import g3.videov2.module.uihome.appinterface.OnGalleryInterface
import g3.videov2.module.uihome.appinterface.OnHomeListener
import g3.videov2.module.uihome.dialog.DeleteDialog
import g3.videov2.module.uihome.entities.GifModel
import g3.videov2.module.uihome.entities.HomeProject
import g3.videov2.module.uihome.entities.MusicModel
import g3.videov2.module.uihome.entities.TopAppDataModel
import g3.videov2.module.uihome.entities.TopAppResponseModel
import g3.videov2.module.uihome.entities.VideoModel
import g3.videov2.module.uihome.fragment.GalleryGifFragment
import g3.videov2.module.uihome.fragment.GalleryMp3Fragment
import g3.videov2.module.uihome.fragment.GalleryPhotoFragment
import g3.videov2.module.uihome.fragment.GalleryVideoFragment
import g3.videov2.module.uihome.retrofit.remote.TopAppDataFactory
import g3.videov2.module.uihome.template.cache.HawkUtils
import g3.videov2.module.uihome.template.view.SearchTemplate
import g3.videov2.module.uihome.template.view.TemplateView
import g3.videov2.module.uihome.utils.BaseRx
import g3.videov2.module.uihome.utils.GalleryUtils
import g3.videov2.module.uihome.utils.KeyboardView
import g3.videov2.module.uihome.utils.UiHomeAppUtils
import g3.videov2.module.uihome.view.AllProjectView

import io.reactivex.disposables.CompositeDisposable

import java.io.File
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Subclasses supply setStringUrlAndPath, callAdsInGallery, callAdsInTemplate and removeProject,
 * and set mOnHomeListener and mOnGalleryInterface to receive the user's actions.
 */
abstract class UiHomeActivity : LocaleAwareCompatActivity() {
    /**
     * Built once, over listHomeProject, on the first non-empty setListKeyProject call, then only
     * notified, because that list is changed in place.
     */
    private var homeProjectAdapter: HomeProjectAdapter? = null
    /**
     * What the horizontal home row shows: at most 10 projects plus an empty marker item, filled by
     * setListKeyProject.
     */
    private var listHomeProject: ArrayList<HomeProject>? = null
    /**
     * The full project list given to AllProjectView; removeItemProject looks up keys in it by
     * path.
     */
    private var listAllProject: ArrayList<HomeProject>? = null
    /**
     * Cache keyed "CACHE_VIDEO_TUTORIAL"; any entry in it means the story tutorial was dismissed
     * and checkTutorial keeps the overlay hidden.
     */
    private var hawkUtilsTutorial: HawkUtils<String>? = null
    private var mWidthTextViewCreateNow: Int = 0

    /**
     * Null is allowed: every call on it is a safe call, so taps are ignored until a listener is
     * set.
     */
    var mOnHomeListener: OnHomeListener? = null

    /**
     * Assigned in onCreate; reading either layout before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mUiHomeLayoutAds: LinearLayout
    lateinit var mGalleryLayoutAds: LinearLayout
    /**
     * Ad containers stored by loadAdsUi and passed to the video and GIF fragments, either at
     * creation in initViewPager or later through setViewAds.
     */
    private var viewAds1: LinearLayout? = null
    private var viewAds2: LinearLayout? = null
    private var viewAdsStoryTmp: LinearLayout? = null
    /**
     * Set in initView and used as the base for the bottom-bar highlight fractions and the project
     * adapter's item sizing.
     */
    private var mWidthScreen: Int = 0
    private var mHeightScreen: Int = 0

    var onTabSelectedListener: (String) -> Unit = {}
    /**
     * The setter reports every assignment to onTabSelectedListener, but callers assign only after
     * isTabSelect fails, so it fires on real changes. It starts empty and initView shows home
     * without setting it, so the first selectTabHome call still passes its guard.
     */
    var mTabSelect: String = ""
        set(value) {
            field = value
            onTabSelectedListener.invoke(mTabSelect)
        }

    /**
     * Set from the default locale in initView; it picks which pair of fractions
     * resizeUiHomeBgSelect applies.
     */
    var isLanguageEn: Boolean = true

    private var mCanAnimationCreateNow: Boolean = true
    /**
     * Created during construction with this activity; getDataTopAppFromServerOrHawk uses it to
     * check connectivity before fetching.
     */
    private val mNetworkConnectivity = NetworkConnectivity(AppExecutors(), this)
    private var mWidthTextViewRateApp: Int = 0
    /**
     * Makes the top-app fetch run only on the first showUiHomeMenu call of this activity instance.
     */
    private var mCalledHomeMenu: Boolean = false

    /**
     * Replaced, not appended, by readDataTopApp with only the apps not installed on the device.
     */
    var mListDataTopApp: ArrayList<TopAppDataModel> = arrayListOf()
    /**
     * Public, and read when callApiDataTopApp runs rather than at creation, so any value assigned
     * before the fetch starts is what gets requested.
     */
    var BASE_URL_TOP_APP = "https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/"
    var URL_TOP_APP_ONLINE =
        "API%2FAllApp%2Flist_more_app_v2.json?alt=media&token=YOUR_TOKEN"

    /**
     * Guards getDataFromPath so the folders are queried once per resume; setReloadGallery clears
     * it.
     */
    private var mCalledGallery: Boolean = false
    /**
     * Default media folder under DCIM; these are public vars read each time the gallery loads. The
     * photo path is also the folder searched for GIFs.
     */
    var mPathGalleryVideo =
        Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Test"
    var mPathGalleryPhoto =
        Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Test"
    var mPathGalleryMusic =
        Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Test"

    /**
     * Each gallery load replaces these lists with fresh query results, which initViewPager pushes
     * to the fragments; photos use the GifModel type too.
     */
    var mListVideo = arrayListOf<VideoModel>()
    var mListMusic = arrayListOf<MusicModel>()
    var mListGif = arrayListOf<GifModel>()
    var mListPhoto = arrayListOf<GifModel>()
    /**
     * Created together on the first initViewPager call; once all four are non-null, later loads
     * only pass new data to them.
     */
    private var mGalleryVideoFragment: GalleryVideoFragment? = null
    private var mGalleryGifFragment: GalleryGifFragment? = null
    private var mGalleryPhotoFragment: GalleryPhotoFragment? = null
    private var mGalleryMp3Fragment: GalleryMp3Fragment? = null
    private var mAdapterPager: GalleryViewPagerAdapter? = null
    var mOnGalleryInterface: OnGalleryInterface? = null
    /**
     * Width of one tab, the tab layout's width divided by its tab count, and the indicator's left
     * offset derived from it while paging.
     */
    private var mIndicatorWidth: Int? = null
    private var mTranslationOffset: Float? = null

    /**
     * After layout, mBottomView becomes mTopView plus the create-video card's height. This class
     * only reads mTopView, so with its start value of 0 the sum is the card height.
     */
    private var mTopView: Int = 0
    private var mBottomView: Int = 0

    /**
     * Order matters: full screen is requested before the layout is set, and Hawk is initialised
     * before initView, whose showUiHomeMenu reads Hawk. The permission request comes last, once
     * the views it may lead into exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UiHomeAppUtils().requestFullScreen(this)
        setContentView(R.layout.ui_home_activity_main)
        listHomeProject = arrayListOf()
        listAllProject = arrayListOf()
        // The activity reference lets AllProjectView call back into this screen; the project lists
        // exist by now.
        findViewById<AllProjectView>(R.id.allProjectView).setMUiHomeActivity(this)
        mUiHomeLayoutAds = findViewById(R.id.uiHomeLayoutAds)
        mGalleryLayoutAds = findViewById(R.id.galleryLayoutAds)
        Hawk.init(this).build()

        // Fills the template placeholder with a small native ad.
        InstanceConnectLibWithAds.loadAdsNative(
            findViewById(R.id.llViewAdsShowTmp),
            InstanceConnectLibWithAds.nativeSmall
        )
        hawkUtilsTutorial = HawkUtils("CACHE_VIDEO_TUTORIAL")

        initView()
        onClick()
        requestMultiplePermissionWithListener()
        initListenerKey()
    }

    /**
     * Runs from both permission-granted paths, so it can run more than once, for example after
     * returning from the app settings.
     */
    abstract fun setStringUrlAndPath()

    /**
     * Request code 2001 must match the code onRequestPermissionsResult passes to
     * handleOnRequestPermissionResult. Here, rationale and permanent denial each show a dialog
     * whose negative choice closes the activity.
     */
    private fun requestMultiplePermissionWithListener() {
        requestPermissionsActivity(
            this@UiHomeActivity,
            PermissionConstants.listPermissionsStorage,
            2001,
            object : RequestPermissionListener {
                override fun onPermissionRationaleShouldBeShown(requestPermission: () -> Unit) {
                    PermissionAppUtils.showDialogAllow(
                        this@UiHomeActivity, {
                            requestPermission.invoke()
                        },
                        {
                            finish()
                        }
                    )
                }

                // The positive choice opens the app settings; onActivityResult then requests the
                // permission again with REQUEST_CODE_APP_SETTING.
                override fun onPermissionPermanentlyDenied(openAppSetting: () -> Unit) {
                    PermissionAppUtils.showDialogDenied(
                        this@UiHomeActivity, {
                            openAppSetting.invoke()
                        },
                        {
                            finish()
                        }
                    )
                }

                override fun onPermissionGranted() {
                    setStringUrlAndPath()
                }
            }
        )
    }

    /**
     * Unlike the request-time listener, a rationale or permanent denial reported here closes the
     * activity at once, without a dialog.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        handleOnRequestPermissionResult(this, 2001, requestCode, permissions, grantResults,
            object : PermissionResultListener {
                override fun onPermissionRationaleShouldBeShown() {
                    finish()
                }

                override fun onPermissionPermanentlyDenied() {
                    finish()
                }

                override fun onPermissionGranted() {
                    setStringUrlAndPath()
                }
            })
    }

    /**
     * Stores the two containers and hands them to fragments that already exist. When the pager is
     * not built yet, initViewPager passes them at creation instead.
     */
    fun loadAdsUi(layoutAdsSmall: LinearLayout, layoutAdsSmall2: LinearLayout) {
        viewAds1 = layoutAdsSmall
        viewAds2 = layoutAdsSmall2
        mGalleryVideoFragment?.setViewAds(layoutAdsSmall, viewAds2!!)
        mGalleryGifFragment?.setViewAds(viewAds1!!, viewAds2!!)
    }

    /**
     * Keeps the container and lets the template view load the story ad into it.
     */
    fun loadAdsStoryTmp(layoutAdsSmall: LinearLayout) {
        viewAdsStoryTmp = layoutAdsSmall
        findViewById<TemplateView>(R.id.templateView).loadAdsFragmentStory(viewAdsStoryTmp)
    }

    private fun initListenerKey() {
        // Registers a soft-keyboard visibility listener whose callback does nothing here.
        KeyboardView(this@UiHomeActivity, object : KeyboardView.SoftKeyboardToggleListener {
            override fun onToggleSoftKeyboard(isVisible: Boolean) {
            }
        })
    }

    abstract fun callAdsInGallery()

    abstract fun callAdsInTemplate()

    /**
     * Only clears the flag; the media is queried again the next time the gallery tab is shown, not
     * now.
     */
    override fun onResume() {
        super.onResume()
        setReloadGallery()
    }

    /**
     * The !! throws when hawkUtilsTutorial is still null, which holds only before onCreate. With
     * an empty cache the overlay shows and its hint image starts bouncing.
     */
    fun checkTutorial() {
        if (hawkUtilsTutorial?.listAllDataCache!!.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.llTutorialStory).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.llTutorialStory).visibility = View.VISIBLE
            animationTouchToView()
        }
    }

    private fun animationTouchToView() {
        // Moves the hint image 300 px up and back without end, 600 ms per leg, because of INFINITE
        // with REVERSE.
        ViewAnimator
            .animate(findViewById<ImageView>(R.id.imgTutorialTmp))
            .translationY(0f, -300f)
            .repeatCount(ViewAnimator.INFINITE)
            .repeatMode(ViewAnimator.REVERSE)
            .duration(600)
            .start()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the container cancels a pending top-app request, so its success callback
        // cannot touch this activity's views after destruction.
        mCompositeDisposable.dispose()
    }

    /**
     * Screen size and language are read first, because resizeUiHomeBgSelect depends on both
     * mWidthScreen and isLanguageEn.
     */
    private fun initView() {
        mWidthScreen = UiHomeAppUtils().getScreenWidth(this)
        mHeightScreen = UiHomeAppUtils().getScreenHeight(this)

        checkLanguageEn()

        setTranXImageBottomWithHome()

        Glide.with(this@UiHomeActivity)
            .load(R.drawable.ui_home_ic_bg_home)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(findViewById(R.id.uiHomeImgBg))
        showUiHomeMenu()
    }

    /**
     * Both lists are cleared and refilled in place, so the adapter built over listHomeProject sees
     * the change after a notify. For example, 15 projects give listAllProject 15 items and
     * listHomeProject the first 10 plus the blank marker, 11 in all, while 7 projects give 7 and 7
     * with no marker. An empty input hides the section.
     */
    fun setListKeyProject(listProject: ArrayList<HomeProject>) {
        listHomeProject?.clear()
        listAllProject?.clear()
        if (listProject.isEmpty()) {
            findViewById<AllProjectView>(R.id.allProjectView).setListProject(listAllProject!!)
            findViewById<LinearLayout>(R.id.llViewProject).visibility = View.GONE
            findViewById<TextView>(R.id.btnViewAllProject).visibility = View.GONE
            homeProjectAdapter?.notifyDataSetChanged()
        } else {
            listAllProject?.addAll(listProject)
            // The home list shows at most 10 projects, followed by an empty "view all" item
            if (listProject.size > 10) {
                for (i in listProject.indices) {
                    if (i < 10)
                        listHomeProject?.add(listProject[i])
                }
                // All five fields are empty, which is how initAdapterProject's click callback
                // tells the marker from a real project.
                listHomeProject?.add(HomeProject("", "", "", "", ""))
            } else
                listHomeProject?.addAll(listProject)

            findViewById<LinearLayout>(R.id.llViewProject).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnViewAllProject).visibility = View.VISIBLE
            findViewById<AllProjectView>(R.id.allProjectView).setListProject(listAllProject!!)
            if (homeProjectAdapter != null) {
                homeProjectAdapter?.notifyDataSetChanged()
            } else {
                initAdapterProject()
            }
        }
    }

    private fun initAdapterProject() {
        // A tapped item with an empty key and path is the marker and opens the full project view;
        // any other item goes to the listener.
        homeProjectAdapter =
            HomeProjectAdapter(listHomeProject!!, mWidthScreen) { homeProject ->
                if (homeProject.key.isEmpty() && homeProject.path.isEmpty()) {
                    findViewById<AllProjectView>(R.id.allProjectView).show(true)
                } else {
                    mOnHomeListener?.onClickItemProject(homeProject)
                }
            }
        // Horizontal list, laid out in list order, with no reverse.
        findViewById<RecyclerView>(R.id.rcViewProjectHome)?.adapter = homeProjectAdapter
        findViewById<RecyclerView>(R.id.rcViewProjectHome)?.layoutManager =
            LinearLayoutManager(
                this@UiHomeActivity,
                RecyclerView.HORIZONTAL, false
            )
    }

    /**
     * Called once per deleted key with isRemoved true, after removeItemProject has dropped that
     * key from both lists.
     */
    abstract fun removeProject(key: String, isRemoved: Boolean)

    private fun onClick() {
        // Returning true consumes every touch on the overlay; each touch event that reaches it
        // adds a cache entry, and checkTutorial then hides the overlay.
        findViewById<LinearLayout>(R.id.llTutorialStory).setOnTouchListener { _, _ ->
            hawkUtilsTutorial?.addCacheItem("CACHE_VIDEO_TUTORIAL")
            checkTutorial()
            return@setOnTouchListener true
        }

        // Setting a click listener makes the preview layer clickable, so it takes taps instead of
        // passing them to views beneath it.
        findViewById<RelativeLayout>(R.id.rlViewShowVideo).setOnClickListener {
            print(false)
        }

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById(R.id.uiHomeImgMenu),
            object :
                OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnSetting()
                }
            })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<TextView>(R.id.btnViewAllProject),
            object :
                OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickViewAllProject()
                    findViewById<AllProjectView>(R.id.allProjectView).show(true)
                }
            })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById(R.id.uiHomeImgVip),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnVip()
                }
            })

        // Deletes the files chosen in all four gallery fragments, then handles any projects
        // selected for deletion.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.uiHomeBottomBtnDelete),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    removeAllFileChooseInFragment()
                }
            })

        // The three tab handlers swap the bold font on every tap, while each tab switch runs only
        // when that tab is not already selected.
        findViewById<LinearLayout>(R.id.uiHomeLayoutHomeBottomBar).setOnClickListener {
            val fontBold = ResourcesCompat.getFont(this, R.font.segoe_ui_bold)
            val fontRegular = ResourcesCompat.getFont(this, R.font.segoe_ui_regular)
            findViewById<TextView>(R.id.txtHome).typeface = fontBold
            findViewById<TextView>(R.id.txtTemplate).typeface = fontRegular
            findViewById<TextView>(R.id.txtGallery).typeface = fontRegular
            selectTabHome()
        }
        findViewById<LinearLayout>(R.id.uiHomeLayoutTemplate).setOnClickListener {
            val fontBold = ResourcesCompat.getFont(this, R.font.segoe_ui_bold)
            val fontRegular = ResourcesCompat.getFont(this, R.font.segoe_ui_regular)
            findViewById<TextView>(R.id.txtHome).typeface = fontRegular
            findViewById<TextView>(R.id.txtTemplate).typeface = fontBold
            findViewById<TextView>(R.id.txtGallery).typeface = fontRegular
            selectTabTemplate()
        }
        findViewById<LinearLayout>(R.id.uiHomeLayoutGallery).setOnClickListener {
            val fontBold = ResourcesCompat.getFont(this, R.font.segoe_ui_bold)
            val fontRegular = ResourcesCompat.getFont(this, R.font.segoe_ui_regular)
            findViewById<TextView>(R.id.txtHome).typeface = fontRegular
            findViewById<TextView>(R.id.txtTemplate).typeface = fontRegular
            findViewById<TextView>(R.id.txtGallery).typeface = fontBold
            // The gallery tab is switched inline here, following the same steps as selectTabHome
            // and selectTabTemplate.
            if (!isTabSelect("TAB_GALLERY")) {
                mTabSelect = "TAB_GALLERY"
                setTranXImageBottomWithGallery()
                showUiGallery()
                showToolbar(false)
            }
        }
    }

    /**
     * Any value other than "TAB_TEMPLATE", including "TAB_GALLERY", selects home; label fonts are
     * not changed here.
     */
    fun setTab(tab: String) {
        when (tab) {
            "TAB_TEMPLATE" -> {
                selectTabTemplate()
            }

            else -> {
                selectTabHome()
            }
        }
    }

    /**
     * The guard makes re-selecting the current tab a no-op; the template and gallery tabs hide the
     * top toolbar.
     */
    private fun selectTabTemplate() {
        if (!isTabSelect("TAB_TEMPLATE")) {
            mTabSelect = "TAB_TEMPLATE"
            setTranXImageBottomWithTemPlate()
            showUiTemplate()
            showToolbar(false)
        }
    }

    /**
     * Public so callers can return to home; only the home tab shows the top toolbar.
     */
    fun selectTabHome() {
        if (!isTabSelect("TAB_HOME")) {
            mTabSelect = "TAB_HOME"
            setTranXImageBottomWithHome()
            showUiHomeMenu()
            showToolbar(true)
        }
    }

    private fun showToolbar(isShow: Boolean) {
        if (isShow) {
            findViewById<RelativeLayout>(R.id.uiHomeLayoutTabBar).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.uiHomeLayoutTabBar).visibility = View.GONE
        }
    }

    private fun checkLanguageEn() {
        isLanguageEn = Locale.getDefault().language == "en"
    }

    private fun isTabSelect(tab: String): Boolean {
        return tab == mTabSelect
    }

    /**
     * Hides all three highlighted tab layouts, then fades the chosen one in over 500 ms.
     */
    private fun visibleLayoutFunctionBottom(viewVisible: View) {
        findViewById<RelativeLayout>(R.id.uiHomeLayoutHomeBottomBarSelected).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.uiHomeLayoutTemplateSelected).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.uiHomeLayoutGallerySelected).visibility = View.GONE

        viewVisible.visibility = View.VISIBLE
        ViewAnimator.animate(viewVisible)
            .alpha(0f, 1f)
            .duration(500)
            .start()
    }

    /**
     * The mirror of visibleLayoutFunctionBottom: every grey icon shows except the chosen tab's,
     * whose highlighted layout appears in its place.
     */
    private fun visibleImageFunctionBottom(viewVisible: View) {
        findViewById<ImageView>(R.id.uiHomeImgHomeUnselected).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.uiHomeImgTemplateUnselected).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.uiHomeImgGalleryUnselected).visibility = View.VISIBLE
        viewVisible.visibility = View.GONE
    }

    private fun setTranXImageBottomWithTemPlate() {
        visibleLayoutFunctionBottom(findViewById(R.id.uiHomeLayoutTemplateSelected))
        visibleImageFunctionBottom(findViewById(R.id.uiHomeImgTemplateUnselected))
        resizeUiHomeBgSelect(0.3f, 0.35f, 0.295f, 0.355f)
    }

    private fun setTranXImageBottomWithHome() {
        visibleLayoutFunctionBottom(findViewById(R.id.uiHomeLayoutHomeBottomBarSelected))
        visibleImageFunctionBottom(findViewById(R.id.uiHomeImgHomeUnselected))
        resizeUiHomeBgSelect(0.24f, 0.05f, 0.31f, 0.015f)
    }

    private fun setTranXImageBottomWithGallery() {
        visibleLayoutFunctionBottom(findViewById(R.id.uiHomeLayoutGallerySelected))
        visibleImageFunctionBottom(findViewById(R.id.uiHomeImgGalleryUnselected))
        resizeUiHomeBgSelect(0.262f, 0.705f, 0.295f, 0.685f)
    }

    /**
     * Width and horizontal offset of the moving highlight, as fractions of the screen width, with
     * one pair for English and one for other languages. With a 1080 px screen and English, home
     * gives width (1080 * 0.24).toInt() = 259 px at x = 54 px, and template gives 324 px at 378
     * px.
     */
    private fun resizeUiHomeBgSelect(
        vEn: Float,
        xEn: Float,
        vOt: Float,
        xOt: Float,
    ) {
        if (isLanguageEn) {
            UiHomeAppUtils().resizeViewWidthByPixel(
                findViewById<View>(R.id.uiHomeBgSelect),
                (mWidthScreen * vEn).toInt()
            )
            ViewAnimator.animate(findViewById<View>(R.id.uiHomeBgSelect))
                .translationX(mWidthScreen * xEn).duration(200)
                .start()
        } else {
            UiHomeAppUtils().resizeViewWidthByPixel(
                findViewById<View>(R.id.uiHomeBgSelect),
                (mWidthScreen * vOt).toInt()
            )
            ViewAnimator.animate(findViewById<View>(R.id.uiHomeBgSelect))
                .translationX(mWidthScreen * xOt).duration(200).start()
        }
    }

    /**
     * Each call adds a new one-shot layout listener and sets the menu click listeners again;
     * setOnClickListener replaces, so those do not stack.
     */
    private fun showUiHomeMenu() {
        changeLayoutInHome(findViewById<RelativeLayout>(R.id.uiHomeMenuRootLayout))
        if (!mCalledHomeMenu) {
            mCalledHomeMenu = true
            getDataTopAppFromServerOrHawk()
        }
        // The card's height is known only after layout, so it is read in the first global layout
        // pass, and the listener then removes itself so it runs once.
        findViewById<RelativeLayout>(R.id.uiHomeBgCreateVideo).viewTreeObserver.addOnGlobalLayoutListener(
            object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Any exception while reading the height is swallowed, leaving mBottomView
                    // unchanged.
                    try {
                        mBottomView =
                            mTopView + findViewById<RelativeLayout>(R.id.uiHomeBgCreateVideo).height
                    } catch (e: Exception) {
                    }
                    findViewById<RelativeLayout>(R.id.uiHomeBgCreateVideo).viewTreeObserver.removeOnGlobalLayoutListener(
                        this
                    )
                }
            })

        listenerHomeMenu()
    }

    private fun listenerHomeMenu() {
        // Each feature row forwards its tap to the matching OnHomeListener method and does nothing
        // more.
        findViewById<LinearLayout>(R.id.uiHomeLayoutVideoTrimmer).setOnClickListener {
            mOnHomeListener?.onClickBtnTrimmer()
        }
        findViewById<LinearLayout>(R.id.uiHomeLayoutVideoJoiner).setOnClickListener {
            mOnHomeListener?.onClickBtnJoiner()
        }
        findViewById<LinearLayout>(R.id.uiHomeLayoutVideoMp3).setOnClickListener {
            mOnHomeListener?.onClickBtnVideoMp3()
        }
        findViewById<LinearLayout>(R.id.uiHomeLayoutCropVideo).setOnClickListener {
            mOnHomeListener?.onClickBtnCropVideo()
        }
        findViewById<LinearLayout>(R.id.uiHomeLayoutFilterVideo).setOnClickListener {
            mOnHomeListener?.onClickBtnFilterVideo()
        }
        findViewById<LinearLayout>(R.id.uiHomeLayoutRotateVideo).setOnClickListener {
            mOnHomeListener?.onClickBtnRotateVideo()
        }

        findViewById<LinearLayout>(R.id.uiHomeLayoutAddAudio).setOnClickListener {
            mOnHomeListener?.onClickBtnAddAudio()
        }
        findViewById<LinearLayout>(R.id.uiHomeLayoutAdjustVideo).setOnClickListener {
            mOnHomeListener?.onClickBtnAdjustVideo()
        }
        findViewById<LinearLayout>(R.id.uiHomeLayoutFormatVideo).setOnClickListener {
            mOnHomeListener?.onClickBtnFormatVideo()
        }
        findViewById<LinearLayout>(R.id.uiHomeLayoutReverseVideo).setOnClickListener {
            mOnHomeListener?.onClickBtnReverseVideo()
        }
        findViewById<LinearLayout>(R.id.uiHomeLayoutVideoToGif).setOnClickListener {
            mOnHomeListener?.onClickBtnVideoToGif()
        }
        findViewById<LinearLayout>(R.id.uiHomeLayoutFastSlow).setOnClickListener {
            mOnHomeListener?.onClickBtnFastAndSlow()
        }

        findViewById<LinearLayout>(R.id.uiHomeLayoutSnapVideo).setOnClickListener {
            mOnHomeListener?.onClickBtnSnapVideo()
        }
        findViewById<LinearLayout>(R.id.uiHomeLayoutResizeVideo).setOnClickListener {
            mOnHomeListener?.onClickBtnResizeVideo()
        }
        findViewById<LinearLayout>(R.id.uiHomeLayoutRemoveAudio).setOnClickListener {
            mOnHomeListener?.onClickBtnRemoveAudioVideo()
        }

        // These three use LibClickAnimUtils' scale-on-touch handling instead of a plain click
        // listener.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById(R.id.uiHomeBgCreateVideo),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnVideoMaker()
                }
            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.uiHomeLayoutBuyVip),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnVip()
                }
            })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.uiHomeImBgRateApp),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnHomeListener?.onClickBtnRateUs()
                }
            })
    }

    /**
     * The server is asked when no response is cached or the reload flag is 0; the flag defaults to
     * 0 and this class never writes it. Offline, that branch fetches nothing and does not fall
     * back to the cached data, so the top-app row stays as laid out.
     */
    private fun getDataTopAppFromServerOrHawk() {
        val hawkData = Hawk.get<TopAppResponseModel>("HAWK_TOP_APP_DATA", null)
        val hawkReload = Hawk.get<Int>("HAWK_TOP_APP_RELOAD", 0)
        if (hawkData == null || (hawkReload != null && hawkReload == 0)) {
            mNetworkConnectivity.checkInternetConnection {
                // The connectivity callback is moved to the UI thread before starting the request.
                runOnUiThread {
                    if (it)
                        callApiDataTopApp()
                }
            }
        } else {
            readDataTopApp(hawkData)
        }
    }

    /**
     * Field initialisers run at construction, so this exists before onCreate even though it is
     * declared after the methods that use it.
     */
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * On success the response is cached under "HAWK_TOP_APP_DATA" and shown; on error nothing
     * changes.
     */
    private fun callApiDataTopApp() {
        TopAppDataFactory().getDataTopApp(
            mCompositeDisposable = mCompositeDisposable,
            BASE_URL_TOP_APP = BASE_URL_TOP_APP,
            URL_TOP_APP_ONLINE = URL_TOP_APP_ONLINE,
            success = { data ->
                Hawk.put("HAWK_TOP_APP_DATA", data)
                readDataTopApp(data)

            },
            error = {

            })
    }

    /**
     * Null data changes nothing. Otherwise only apps not yet installed are kept: an empty result
     * hides the row, and a non-empty one builds a new adapter on each call.
     */
    private fun readDataTopApp(data: TopAppResponseModel?) {
        if (data != null) {
            TopAppDataFactory().readDataTopApp(data) {
                mListDataTopApp.clear()
                mListDataTopApp =
                    UiHomeAppUtils().getAppNotInstalled(this, it)
                if (mListDataTopApp.isEmpty()) {
                    findViewById<LinearLayout>(R.id.uiHomeLayoutTopApp).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.uiHomeLayoutTopApp).visibility = View.VISIBLE

                    val adapter =
                        TopAppAdapter(mListDataTopApp) { packageName ->
                            UiHomeAppUtils().onClickIconMoreApp(this@UiHomeActivity, packageName)
                        }
                    findViewById<RecyclerView>(R.id.uiHomeRvTopApp).adapter = adapter
                }
            }
        }
    }


    /**
     * Time of the last accepted delete confirmation. Because it starts at construction, a
     * confirmation less than 1000 ms after creation is ignored as well; at 500 ms, for example,
     * 500 > 1000 fails.
     */
    var time: Long = System.currentTimeMillis()

    private fun showUiGallery() {
        // Switching the root layout happens on every gallery visit, but the folders are queried
        // only when getDataFromPath finds the flag cleared.
        changeLayoutInHome(findViewById(R.id.uiHomeGalleryRootLayout))
        getDataFromPath(this@UiHomeActivity)
    }

    fun setReloadGallery() {
        mCalledGallery = false
    }

    /**
     * The flag is set before any work, so taps during loading do not start a second query. The
     * content hides and the loading view shows; after a 200 ms delay on the main looper the four
     * queries run through BaseRx, and initViewPager is then posted to the UI thread, which swaps
     * the views back.
     */
    private fun getDataFromPath(act: Activity) {
        if (!mCalledGallery) {
            mCalledGallery = true
            findViewById<LinearLayout>(R.id.uiHomeGalleryLayoutChild).visibility = View.GONE
            findViewById<LinearLayout>(R.id.uiHomeLayoutLoading).visibility = View.VISIBLE

            callAdsInGallery()
            Handler(Looper.getMainLooper()).postDelayed({
                val baseRx = BaseRx()
                baseRx.observableCreate<Boolean>({
                    mListVideo = GalleryUtils().queryVideoFromPath(mPathGalleryVideo, act)
                    mListGif.clear()
                    mListGif = GalleryUtils().queryGifFromPath(mPathGalleryPhoto, act)
                    mListMusic.clear()
                    mListMusic = GalleryUtils().queryMusicFromPath(mPathGalleryMusic, act)
                    mListPhoto.clear()
                    mListPhoto = GalleryUtils().queryPhotoFromPath(mPathGalleryPhoto, act)
                    act.runOnUiThread {
                        initViewPager()
                    }
                }, {
                }, {
                })
            }, 200)
        }
    }

    /**
     * The first call builds the pager with a fixed page order: video 0, music 1, GIF 2, photo 3.
     * setTextTabLayoutGallery and setTextTabLayoutGalleryAds depend on that order. Later calls
     * only push new data; the tail always runs.
     */
    fun initViewPager() {
        if (mGalleryVideoFragment != null && mGalleryMp3Fragment != null && mGalleryGifFragment != null && mGalleryPhotoFragment != null) {
            mGalleryVideoFragment!!.setDataAdapter(mListVideo)
            mGalleryMp3Fragment!!.setDataAdapter(mListMusic)
            mGalleryGifFragment!!.setDataAdapter(mListGif)
            mGalleryPhotoFragment!!.setDataAdapter(mListPhoto)
        } else {
            mAdapterPager = GalleryViewPagerAdapter(supportFragmentManager)
            mGalleryVideoFragment = GalleryVideoFragment.newInstance(
                this,
                mListVideo,
                mOnGalleryInterface,
                viewAds1,
                viewAds2
            )
            mAdapterPager!!.addFragment(
                mGalleryVideoFragment!!,
                getString(R.string.gallery_video)
            )
            mGalleryMp3Fragment =
                GalleryMp3Fragment.newInstance(this, mListMusic, mOnGalleryInterface)
            mAdapterPager!!.addFragment(
                mGalleryMp3Fragment!!,
                getString(R.string.gallery_music)
            )
            mGalleryGifFragment = GalleryGifFragment.newInstance(
                this,
                mListGif,
                mOnGalleryInterface,
                viewAds1,
                viewAds2
            )
            mAdapterPager!!.addFragment(
                mGalleryGifFragment!!,
                getString(R.string.gallery_gif)
            )
            mGalleryPhotoFragment =
                GalleryPhotoFragment.newInstance(this, mListPhoto, mOnGalleryInterface)
            mAdapterPager!!.addFragment(
                mGalleryPhotoFragment!!,
                getString(R.string.gallery_photo)
            )
            findViewById<ViewPager>(R.id.galleryViewPager).adapter = mAdapterPager
            findViewById<TabLayout>(R.id.galleryTabLayoutTop).setupWithViewPager(
                findViewById(
                    R.id.galleryViewPager
                )
            )
            // The tab layout has no width until it is laid out, so the indicator is sized in a
            // posted block; 1080 px over 4 tabs gives 270 px. The cast needs the indicator's
            // parent to be a FrameLayout.
            findViewById<TabLayout>(R.id.galleryTabLayoutTop).post {
                mIndicatorWidth =
                    findViewById<TabLayout>(R.id.galleryTabLayoutTop).width / findViewById<TabLayout>(
                        R.id.galleryTabLayoutTop
                    )
                        .tabCount
                val indicatorParams =
                    findViewById<RelativeLayout>(R.id.galleryIndicatorTop).layoutParams as FrameLayout.LayoutParams
                indicatorParams.width = mIndicatorWidth!!
                findViewById<RelativeLayout>(R.id.galleryIndicatorTop).layoutParams =
                    indicatorParams
            }
            findViewById<ViewPager>(R.id.galleryViewPager).addOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
                // The shared banner hides when a drag starts and is reconsidered only when
                // scrolling settles.
                override fun onPageScrollStateChanged(state: Int) {
                    findViewById<LinearLayout>(R.id.galleryLayoutAds).visibility = View.GONE
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        // Khi scroll kết thúc
                        setTextTabLayoutGalleryAds(findViewById<ViewPager>(R.id.galleryViewPager).currentItem)
                    }
                }

                // The indicator tracks the swipe: leftMargin = (position + offset) * tab width, so
                // with 270 px tabs, position 1 and offset 0.5 give 405 px, halfway between music
                // and GIF.
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int,
                ) {
                    val indicatorParams =
                        findViewById<RelativeLayout>(R.id.galleryIndicatorTop).layoutParams as FrameLayout.LayoutParams
                    mIndicatorWidth =
                        findViewById<TabLayout>(R.id.galleryTabLayoutTop).width / findViewById<TabLayout>(
                            R.id.galleryTabLayoutTop
                        )
                            .tabCount
                    mTranslationOffset =
                        (positionOffset + position) * (mIndicatorWidth!!)
                    indicatorParams.leftMargin = mTranslationOffset!!.toInt()
                    findViewById<RelativeLayout>(R.id.galleryIndicatorTop).layoutParams =
                        indicatorParams
                }

                // Changing pages also leaves delete-selection mode in every fragment.
                override fun onPageSelected(position: Int) {
                    setTextTabLayoutGallery(position)
                    resetViewDelete()

                    findViewById<LinearLayout>(R.id.galleryLayoutAds).visibility = View.GONE
                }
            })
        }
        // A limit of 4 covers the three other pages, so none of the four fragments loses its view
        // while paging.
        findViewById<ViewPager>(R.id.galleryViewPager).offscreenPageLimit = 4
        setTextTabLayoutGallery(findViewById<ViewPager>(R.id.galleryViewPager).currentItem)
        findViewById<LinearLayout>(R.id.uiHomeGalleryLayoutChild).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.uiHomeLayoutLoading).visibility = View.GONE
    }

    /**
     * Pages 0 and 2 are the video and GIF fragments, which receive viewAds1 and viewAds2
     * themselves; the shared banner fades in only on music (1) and photo (3).
     */
    fun setTextTabLayoutGalleryAds(position: Int) {
        when (position) {
            0 -> {
                findViewById<LinearLayout>(R.id.galleryLayoutAds).visibility = View.GONE
            }
            1 -> {
                showViewAlpha(findViewById(R.id.galleryLayoutAds))
            }
            2 -> {
                findViewById<LinearLayout>(R.id.galleryLayoutAds).visibility = View.GONE
            }
            else -> {
                showViewAlpha(findViewById(R.id.galleryLayoutAds))
            }
        }
    }

    /**
     * Shows the gallery banner, then fades v from 0 to 1 over 100 ms; callers pass that same
     * banner.
     */
    private fun showViewAlpha(v: View) {
        findViewById<LinearLayout>(R.id.galleryLayoutAds).visibility = View.VISIBLE
        ViewAnimator.animate(v)
            .alpha(0f, 1f)
            .duration(100)
            .start()
    }

    /**
     * Sets the page title and hands the ad containers back to the video or GIF fragment when its
     * page is current. loadAdsUi sets both containers together, so a non-null viewAds1 comes with
     * a non-null viewAds2.
     */
    fun setTextTabLayoutGallery(position: Int) {
        when (position) {
            0 -> {
                findViewById<TextView>(R.id.galleryTvTop).text = (getString(R.string.gallery_video))
                if (viewAds1 != null && mGalleryVideoFragment != null)
                    mGalleryVideoFragment!!.setViewAds(viewAds1!!, viewAds2!!)
            }
            1 -> {
                findViewById<TextView>(R.id.galleryTvTop).text = (getString(R.string.gallery_music))
            }
            2 -> {
                findViewById<TextView>(R.id.galleryTvTop).text = (getString(R.string.gallery_gif))
                if (viewAds1 != null && mGalleryGifFragment != null)
                    mGalleryGifFragment!!.setViewAds(viewAds1!!, viewAds2!!)
            }
            else -> {
                findViewById<TextView>(R.id.galleryTvTop).text = (getString(R.string.gallery_photo))
            }
        }
    }

    /**
     * Safe calls skip fragments that do not exist before the pager is first built.
     */
    private fun clearAllChooseDeleteInAllFrg() {
        mGalleryVideoFragment?.hideChooseDelete()
        mGalleryMp3Fragment?.hideChooseDelete()
        mGalleryGifFragment?.hideChooseDelete()
        mGalleryPhotoFragment?.hideChooseDelete()
    }

    /**
     * Both kinds of deletion run from the one delete button: gallery files first, then selected
     * projects.
     */
    private fun removeAllFileChooseInFragment() {
        mGalleryVideoFragment?.deleteFileChoose()
        mGalleryMp3Fragment?.deleteFileChoose()
        mGalleryGifFragment?.deleteFileChoose()
        mGalleryPhotoFragment?.deleteFileChoose()

        removeItemProject()
    }

    private fun showUiTemplate() {
        changeLayoutInHome(findViewById(R.id.uiHomeTemplateRootLayout))
        // The template ad hook runs on every switch to the template tab.
        callAdsInTemplate()
    }

    /**
     * With no project selected, no dialog opens. The delete loop does not refill listHomeProject
     * from the remaining projects. With 12 projects, for example, the home row shows 10 plus the
     * marker; deleting 2 of those 10 leaves 8 plus the marker until setListKeyProject runs again.
     */
    private fun removeItemProject() {
        if (findViewById<AllProjectView>(R.id.allProjectView).mListVideoDelete.isEmpty())
            return
        DeleteDialog(this) {
            // Ignore repeated confirmations within one second
            if (System.currentTimeMillis() - time > 1000) {
                time = System.currentTimeMillis()
                showLoading(true)
                // Runs on the main thread once the loading view is up, since the lists below back
                // the adapters. Every path in mListVideoDelete must match a project in
                // listAllProject, because first() throws NoSuchElementException when none matches.
                GlobalScope.launch(Dispatchers.Main) {
                    findViewById<AllProjectView>(R.id.allProjectView).mListVideoDelete.forEach { path ->
                        val key =
                            listAllProject!!.first { it.path == path }.key
                        listHomeProject!!.removeAll {
                            it.key == key
                        }
                        listAllProject!!.removeAll {
                            it.key == key
                        }
                        // The path is the project's first photo, which stays; the subclass
                        // removes the project itself.
                        removeProject(key, true)
                    }
                    // Loading view, visibility and adapter changes.
                    withContext(Dispatchers.Main) {
                        showLoading(false)
                        resetViewDelete()
                        backSelect()
                        if (listAllProject!!.isEmpty()) {
                            findViewById<AllProjectView>(R.id.allProjectView).show(false)
                            findViewById<LinearLayout>(R.id.llViewProject).visibility = View.GONE
                            findViewById<TextView>(R.id.btnViewAllProject).visibility = View.GONE
                        }
                        homeProjectAdapter!!.notifyDataSetChanged()
                    }
                }
            }
        }.show()
    }

    /**
     * Shared by gallery loading and project deletion.
     */
    fun showLoading(show: Boolean) {
        if (show)
            findViewById<LinearLayout>(R.id.uiHomeLayoutLoading).visibility = View.VISIBLE
        else
            findViewById<LinearLayout>(R.id.uiHomeLayoutLoading).visibility = View.GONE
    }

    /**
     * Exactly one of the three tab roots stays visible after each call.
     */
    private fun changeLayoutInHome(viewVisible: View) {
        findViewById<RelativeLayout>(R.id.uiHomeMenuRootLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.uiHomeGalleryRootLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.uiHomeTemplateRootLayout).visibility = View.GONE

        viewVisible.visibility = View.VISIBLE
    }

    /**
     * Replaces the function bar with the delete bar using a 100 ms slide and fade, only when the
     * delete bar is hidden; the selected count updates on every call.
     */
    fun visibleLayoutDelete(sizeChoose: Int) {
        if (findViewById<LinearLayout>(R.id.uiHomeBottomLayoutDelete).visibility == View.GONE) {
            ViewAnimator.animate(findViewById<RelativeLayout>(R.id.uiHomeBottomLayoutFunction))
                .alpha(1f, 0f)
                .translationY(0f, 60f)
                .duration(100)
                .onStop {
                    findViewById<RelativeLayout>(R.id.uiHomeBottomLayoutFunction).visibility =
                        View.GONE
                }
                .start()
            ViewAnimator.animate(findViewById<LinearLayout>(R.id.uiHomeBottomLayoutDelete))
                .alpha(0f, 1f)
                .translationY(60f, 0f)
                .duration(100)
                .onStart { findViewById<LinearLayout>(R.id.uiHomeBottomLayoutDelete).visibility = View.VISIBLE }
                .start()
        }
        findViewById<TextView>(R.id.uiHomeBottomTvSizeSelected).text = sizeChoose.toString()
    }

    /**
     * The reverse of visibleLayoutDelete, and the count text is cleared even when the bar was
     * already hidden.
     */
    fun hideLayoutDelete() {
        if (findViewById<LinearLayout>(R.id.uiHomeBottomLayoutDelete).visibility == View.VISIBLE) {
            ViewAnimator.animate(findViewById<RelativeLayout>(R.id.uiHomeBottomLayoutFunction))
                .alpha(0f, 1f)
                .translationY(60f, 0f)
                .duration(100)
                .onStart { findViewById<RelativeLayout>(R.id.uiHomeBottomLayoutFunction).visibility = View.VISIBLE }
                .start()
            ViewAnimator.animate(findViewById<LinearLayout>(R.id.uiHomeBottomLayoutDelete))
                .alpha(1f, 0f)
                .translationY(0f, 60f)
                .duration(100)
                .onStop { findViewById<LinearLayout>(R.id.uiHomeBottomLayoutDelete).visibility = View.GONE }
                .start()
        }
        findViewById<TextView>(R.id.uiHomeBottomTvSizeSelected).text = ""
    }

    /**
     * Clears every fragment's selection and restores the function bar.
     */
    fun resetViewDelete() {
        clearAllChooseDeleteInAllFrg()
        hideLayoutDelete()
    }

    fun backSelect() {
        findViewById<AllProjectView>(R.id.allProjectView).backHome()
    }

    /**
     * Inside the callback given to AllProjectView.onBackView, the innermost open layer closes
     * first: video preview, then template search. Only when neither is open does success run.
     */
    fun backHome(success: () -> Unit) {
        findViewById<AllProjectView>(R.id.allProjectView).onBackView {
            if (findViewById<RelativeLayout>(R.id.rlViewShowVideo).visibility == View.VISIBLE) {
                findViewById<TemplateView>(R.id.templateView).stopVideo()
                findViewById<RelativeLayout>(R.id.rlViewShowVideo).visibility = View.GONE
            } else if (findViewById<TemplateView>(R.id.templateView).findViewById<SearchTemplate>(R.id.searchTemplate)
                    .isShow()
            )
                findViewById<TemplateView>(R.id.templateView).findViewById<SearchTemplate>(R.id.searchTemplate)
                    .show(false)
            else
                success.invoke()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Coming back from the app's settings checks the storage permission again.
        if (requestCode == REQUEST_CODE_APP_SETTING) {
            requestMultiplePermissionWithListener()
        }
    }

    /**
     * Returns true when back leaves delete mode, so the caller can treat back as handled;
     * otherwise returns false and changes nothing.
     */
    fun checkShowLayoutDeleteWhenBack(): Boolean {
        return if (findViewById<LinearLayout>(R.id.uiHomeBottomLayoutDelete).visibility == View.VISIBLE) {
            resetViewDelete()
            true
        } else
            false
    }
}
