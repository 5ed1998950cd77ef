/*
 * The activity extends the shared home screen and connects its callbacks to this app's features:
 * analytics events, the settings dialog, purchase checks, native and interstitial ads, and the
 * editor and video-tool screens. Most flows leave through startActivityForResult with one of three
 * request codes: 110 for photo picking, 4001 for video picking and 5001 for a finished tool. They
 * come back through onActivityResult, which opens the next screen, usually after a timed
 * interstitial. The chosen tool waits in mTypeToolVideoSelected between picking and launching, and
 * pathTemplate holds the extracted template folder between download and editor. Saved projects
 * come from ManagerData and are relisted on every resume, while templates are zips unpacked under
 * filesDir and parsed from their define.json by getVideoData.
 */
package g3.videov2.direct.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import com.zeugmasolutions.localehelper.Locales

import g3.module.pickimage.entities.ItemTemplateModel
import g3.module.pickimage.entities.ListTemplateModel
import g3.module.pickimage.entities.TypeTemplateModel
import g3.moduleadsmanager.AdsControl
import g3.moduleadsmanager.AdsManager
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.version2.music.FileAudioHandle
import g3.version2.notification.LocalNotification
import g3.version2.saveproject.ManagerData
import g3.version2.saveproject.itemData.ItemPhotoData
import g3.version2.saveproject.objectData.VideoData
import g3.version2.text.font.TextOnDownloadFile
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.GlobalApplication
import g3.videoeditor.InApp
import g3.videoeditor.R
import g3.videoeditor.activity.DirectSaveDoneActivity
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.activity.MainPickImageActivity
import g3.videoeditor.database.APIFactory
import g3.videoeditor.popup.PopupBackMenu
import g3.videoeditor.popup.PopupConfirmGoOut
import g3.videoeditor.popup.PopupLoading
import g3.videoeditor.popup.PopupVip
import g3.videoeditor.util.AppUtil
import g3.videov2.direct.activity.tool.DirectAdjustmentVideoActivity
import g3.videov2.direct.activity.tool.DirectConvertVideoToGifActivity
import g3.videov2.direct.activity.tool.DirectConvertVideoToMp3Activity
import g3.videov2.direct.activity.tool.DirectCropVideoActivity
import g3.videov2.direct.activity.tool.DirectFASVideoActivity
import g3.videov2.direct.activity.tool.DirectFilterVideoActivity
import g3.videov2.direct.activity.tool.DirectFormatVideoActivity
import g3.videov2.direct.activity.tool.DirectMergeVideoActivity
import g3.videov2.direct.activity.tool.DirectRemoveAudioVideoActivity
import g3.videov2.direct.activity.tool.DirectReplaceAudioVideoActivity
import g3.videov2.direct.activity.tool.DirectReverseVideoActivity
import g3.videov2.direct.activity.tool.DirectRotateVideoActivity
import g3.videov2.direct.activity.tool.DirectSnapVideoActivity
import g3.videov2.direct.activity.tool.DirectTrimmerActivity
import g3.videov2.module.libcheckinternet.network.AppExecutors
import g3.videov2.module.libcheckinternet.network.NetworkConnectivity
import g3.videov2.module.uihome.activity.SaveDoneActivityV2
import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.appinterface.OnGalleryInterface
import g3.videov2.module.uihome.appinterface.OnHomeListener
import g3.videov2.module.uihome.appinterface.OnSettingInterface
import g3.videov2.module.uihome.dialog.SettingDialog
import g3.videov2.module.uihome.entities.HomeProject
import g3.videov2.module.uihome.entities.TopAppDataModel
import g3.videov2.module.uihome.template.view.TemplateView
import g3.videov2.module.uihome.utils.Constants

import java.io.File
import java.util.ArrayList
import java.util.Calendar

import lib.myfirebase.MyFirebase
import lib.myfirebase.OnFetch

import mylibsutil.util.SharePrefUtils
import mylibsutil.util.T
import mylibsutil.util.UtilLib

class DirectUiHomeActivity : UiHomeActivity() {
    /**
     * Created in onCreate, which runs before onResume, so getListProject and the project click
     * handler find it set; earlier callers go through the safe calls and get null.
     */
    var managerData: ManagerData? = null

    /**
     * Back-press popup built by initBack. onBackPressed shows it on the home tab and can move the
     * home native ad into it.
     */
    var popupBackMenu: PopupBackMenu? = null
    /**
     * One VIP popup instance, created in onCreate and shared by the VIP button, the premium item
     * in settings and locked templates.
     */
    var mPopupVip: PopupVip? = null
    /**
     * Created lazily by showLoading on first use and reused after that, so
     * updateMessagePopupLoading and hideLoading do nothing before the first show.
     */
    var popupLoading: PopupLoading? = null

    /**
     * Set by the template download success callback and read when request 110 returns with the
     * template marker. It keeps the last downloaded template's data folder and stays empty until a
     * template is used.
     */
    var pathTemplate = ""

    /**
     * The order matters: initRemoteData may replace GlobalApplication.adsControl from cached JSON
     * before setTab reads tabHomeVideo from it. managerData is created here so that the onResume
     * that follows can list projects.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each known tab name sends its own analytics event, and any other name sends nothing.
        onTabSelectedListener = { tabName ->
            when (tabName) {
                "TAB_HOME" -> {
                    MyFirebase.sendEvent(this@DirectUiHomeActivity, "CLICK_TAB_HOME")
                }

                "TAB_TEMPLATE" -> {
                    MyFirebase.sendEvent(this@DirectUiHomeActivity, "CLICK_TAB_TEM")
                }

                "TAB_GALLERY" -> {
                    MyFirebase.sendEvent(this@DirectUiHomeActivity, "CLICK_TAB_GALLERY")
                }
            }
        }
        mPopupVip = PopupVip(this, this@DirectUiHomeActivity)
        initRemoteData()
        initBack()
        // The VIP callback is empty, so a status change is not handled here; onResume re-reads
        // InApp.isVip() to hide or load ads.
        InApp.setVipListener { isStatusVip -> }
        // When adsControl is null, the safe call gives null and toString() turns it into the
        // string "null", which is what setTab then receives.
        setTab(GlobalApplication.adsControl?.tabHomeVideo.toString())
        managerData = ManagerData(this@DirectUiHomeActivity)
        // Loads the large native ad into the home ad layout at startup. onResume and
        // checkShowAdsPayPremium load it again while the user is not VIP.
        InstanceConnectLibWithAds.loadAdsNative(mUiHomeLayoutAds, InstanceConnectLibWithAds.nativeLager)
        mOnHomeListener = object : OnHomeListener {
            override fun onClickBtnVideoMaker() {
                // GUI MAN EVENT
                MyFirebase.sendEvent(this@DirectUiHomeActivity, "CLICK_BUTTON_VIDEO_MAKER")
                // The video maker button goes to the multi-photo picker, whose result arrives as
                // request 110 without the template marker.
                nextActivityMainEditor()
            }

            // Resize has no action here; TypeToolVideo.RESIZE_VIDEO is never passed to
            // pickVideoWithTool by this listener.
            override fun onClickBtnResizeVideo() {
            }

            override fun onClickBtnVip() {
                mPopupVip?.show()
            }

            override fun onClickBtnSetting() {

                MyFirebase.sendEvent(this@DirectUiHomeActivity, "CLICK_ICON_SETTING")

                // The dialog gets the VIP state at the moment it is created; a purchase made while
                // it is open does not update that value.
                val settingDialog = SettingDialog(this@DirectUiHomeActivity, InApp.isVip())

                settingDialog.setOnSettingInterface(object : OnSettingInterface {
                    override fun onClickFollowFaceBook() {
                        super.onClickFollowFaceBook()
                    }


                    // The dialog asks for its ad through this callback, and a small native ad is
                    // loaded into the dialog's own layout.
                    override fun onCallAds() {
                        InstanceConnectLibWithAds.loadAdsNative(
                            settingDialog.mSettingLayoutAds, InstanceConnectLibWithAds.nativeSmall
                        )
                    }

                    override fun onPremiumClick() {
                        mPopupVip?.show()
                    }

                    // The dialog is dismissed before the locale changes; true selects Vietnamese
                    // and every other choice falls back to English.
                    override fun onChangeLanguage(isLanguageVn: Boolean) {
                        super.onChangeLanguage(isLanguageVn)
                        settingDialog.dismiss()
                        if (isLanguageVn) {
                            updateLocale(Locales.Vietnamese)
                        } else {
                            updateLocale(Locales.English)
                        }
                    }

                    override fun onClickFeedBack() {
                        AppUtil.feedBack(
                            this@DirectUiHomeActivity,
                            resources.getString(R.string.email),
                            packageName,
                            ""
                        )
                    }

                    // A confirmation popup comes first, and only its accept callback opens the
                    // app's store details page.
                    override fun onClickCheckUpdate() {
                        PopupConfirmGoOut(this@DirectUiHomeActivity) {
                            UtilLib.getInstance().showDetailApp(this@DirectUiHomeActivity, packageName)
                        }.show()

                    }

                    override fun onClickPolicy() {
                        PopupConfirmGoOut(this@DirectUiHomeActivity) {
                            UtilLib.getInstance().actionView(
                                this@DirectUiHomeActivity, resources.getString(R.string.url_privacy_policy)
                            )
                        }.show()
                    }

                    // Restore only queries purchases when the user is not already VIP. Of the
                    // three callbacks, the second shows the failure message and the third marks
                    // the user VIP and shows the owned message; the first does nothing.
                    override fun onClickRestore() {
                        if (!InApp.isVip()) {
                            InApp().init(this@DirectUiHomeActivity, { }, {
                                T.show(R.string.message_restore_vip_fail)
                            }, {
                                InApp.setVip(true)
                                T.show(R.string.message_you_already_owned)
                            })
                        } else {
                            T.show(R.string.message_you_already_owned)
                        }
                    }

                    override fun onClickShareApp() {
                        AppUtil.shareMore(this@DirectUiHomeActivity)
                    }

                    // The gallery is flagged for reload and the home tab selected. setPathSave
                    // must run after folderSave is assigned so the gallery paths are re-read from
                    // ConfigCameraG with the new folder.
                    override fun onClickSaveInFolder(path: String) {
                        setReloadGallery()
                        selectTabHome()
                        ConfigCameraG.folderSave = path
                        setPathSave()
                    }
                })
                settingDialog.show()
            }

            // Every tool button calls pickVideoWithTool, which stores the tool and opens the video
            // picker. The tool screen starts only after request 4001 returns.
            override fun onClickBtnTrimmer() {
                pickVideoWithTool(TypeToolVideo.TRIMMER)
            }

            override fun onClickBtnJoiner() {
                pickVideoWithTool(TypeToolVideo.JOINER)
            }

            override fun onClickBtnVideoMp3() {
                pickVideoWithTool(TypeToolVideo.VIDEO_TO_MP3)

            }

            override fun onClickBtnRateUs() {
                // GUI MAN EVENT
                MyFirebase.sendEvent(this@DirectUiHomeActivity, "CLICK_BUTTON_RATE")
                PopupConfirmGoOut(this@DirectUiHomeActivity) {
                    UtilLib.getInstance().showDetailApp(this@DirectUiHomeActivity, packageName)
                }.show()
            }

            override fun onClickTopApp(topApp: TopAppDataModel) {
                UtilLib.getInstance().showDetailApp(this@DirectUiHomeActivity, topApp.topAppPackageName)
            }

            override fun onClickBtnCropVideo() {
                pickVideoWithTool(TypeToolVideo.CROP_VIDEO)
            }

            override fun onClickBtnFilterVideo() {
                pickVideoWithTool(TypeToolVideo.FILTER_VIDEO)
            }

            override fun onClickBtnRotateVideo() {
                pickVideoWithTool(TypeToolVideo.ROTATE_VIDEO)
            }

            override fun onClickBtnAddAudio() {
                pickVideoWithTool(TypeToolVideo.ADD_AUDIO)
            }

            override fun onClickBtnAdjustVideo() {
                pickVideoWithTool(TypeToolVideo.ADJUST_VIDEO)
            }

            override fun onClickBtnFormatVideo() {
                pickVideoWithTool(TypeToolVideo.FORMAT_VIDEO)
            }

            override fun onClickBtnReverseVideo() {
                pickVideoWithTool(TypeToolVideo.REVERSE_VIDEO)
            }

            override fun onClickBtnVideoToGif() {
                pickVideoWithTool(TypeToolVideo.VIDEO_TO_GIF)
            }

            override fun onClickBtnFastAndSlow() {
                pickVideoWithTool(TypeToolVideo.FAST_AND_SLOW_VIDEO)
            }

            override fun onClickBtnSnapVideo() {
                pickVideoWithTool(TypeToolVideo.SNAP_VIDEO)
            }

            override fun onClickBtnRemoveAudioVideo() {
                pickVideoWithTool(TypeToolVideo.REMOVE_AUDIO_VIDEO)
            }

            // After the timed interstitial, the editor opens with the saved project's photo paths
            // and its key. The !! operators throw if the key has no stored video data or no photo
            // list.
            override fun onClickItemProject(item: HomeProject) {
                super.onClickItemProject(item)
                // GUI MAN EVENT
                MyFirebase.sendEvent(this@DirectUiHomeActivity, "CLICK_ITEM_PROJECT")
                InstanceConnectLibWithAds.showInterstitialWithTime(
                    {
                        MainEditorActivity.startActivityMainEditor(
                            this@DirectUiHomeActivity,
                            getListPathPhoto(managerData?.getVideoData(item.key)?.editor!!.listItemPhotoData!!),
                            item.key
                        )
                    },
                    InstanceConnectLibWithAds.time30s
                )
            }

            override fun onClickViewAllProject() {
                super.onClickViewAllProject()
                // GUI MAN EVENT
                MyFirebase.sendEvent(this@DirectUiHomeActivity, "CLICK_BUTTON_VIEW_ALL_TEMPLATE")
            }

            override fun onClickVipTmp() {
                super.onClickVipTmp()
                mPopupVip?.show()
            }

            // The template is downloaded and extracted. On success its data folder is kept in
            // pathTemplate and handed to the photo picker, and the failure callback is empty.
            override fun onClickTemplateUser(linkData: String, name: String) {
                super.onClickTemplateUser(linkData, name)
                downloadTemplate(
                    linkData, name,
                    { pathUnZip ->
                        pathTemplate = pathUnZip
                        // GUI MAN EVENT
                        MyFirebase.sendEvent(this@DirectUiHomeActivity, "CLICK_BUTTON_USE_TEMPLATE")
                        pickPhotoForTemplate(pathTemplate)
                    },
                    { }
                )
            }
        }
        // Gallery items are sorted by file extension. .png, .jpg and .jpeg open the photo
        // save-done screen with a one-item list, and every other path is treated as a video.
        // endsWith is case-sensitive, so "a.JPG" takes the video branch.
        mOnGalleryInterface = object : OnGalleryInterface {
            override fun onClickItem(path: String) {
                if (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg")) {
                    val listPhoto: ArrayList<String> = ArrayList()
                    listPhoto.add(path)
                    InstanceConnectLibWithAds.showInterstitialWithTime(
                        { DirectSaveDoneActivity.startActivitySaveDoneWithPhoto(this@DirectUiHomeActivity, listPhoto, SaveDoneActivityV2.CALL_FROM_MENU) },
                        InstanceConnectLibWithAds.time30s
                    )
                } else {
                    InstanceConnectLibWithAds.showInterstitialWithTime(
                        {
                            DirectSaveDoneActivity.startActivitySaveDoneFromMenu(
                                this@DirectUiHomeActivity, path
                            )
                        },
                        InstanceConnectLibWithAds.time30s
                    )
                }
            }
        }

    }

    /**
     * Audio setup errors are printed and swallowed, so a failure here does not stop
     * setStringUrlAndPath from finishing.
     */
    private fun loadAudioDevice() {
        try {
            FileAudioHandle.getInstance().onCreate(this, application)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The popup's callback puts an ad view back into the home ad layout. addView throws
     * IllegalStateException when the view still has a parent, and that case is ignored here.
     */
    private fun initBack() {
        popupBackMenu = PopupBackMenu(this, { adView ->
            try {
                if (mUiHomeLayoutAds != null) mUiHomeLayoutAds.addView(adView) // call lib ads
            } catch (e: java.lang.IllegalStateException) {
            }
        })
    }

    /**
     * The fetch result is only stored in preferences under KEY_SAVE_DATA_REMOTE_CONFIG. The code
     * below applies whatever value was stored before it runs, so if the callback has not fired
     * yet, data from an earlier fetch is used.
     */
    private fun initRemoteData() {
        MyFirebase.initFirebaseRemote(this, R.xml.remote_config_defaults, false,
            object : OnFetch {
                override fun OnSuccess(data: String) {
                    SharePrefUtils.putString("KEY_SAVE_DATA_REMOTE_CONFIG", data)
                    Log.d("LOC_VP_FIREBASE", "data=$data")
                }

                override fun OnFail() {
                }
            })

        val dataRemoteConfig =
            SharePrefUtils.getString("KEY_SAVE_DATA_REMOTE_CONFIG", "")

        // An empty stored string, as on a first launch before any fetch has succeeded, leaves the
        // current ads config untouched.
        if (dataRemoteConfig!!.isNotEmpty()) {
            try {
                val gson = Gson()
                // The cached JSON replaces adsControl only when the current config sets
                // isPriorityFirebaseRemoteConfig, and AdsManager receives the same object. A null
                // adsControl or bad JSON throws, is caught, and keeps the existing config.
                if (GlobalApplication.adsControl?.isPriorityFirebaseRemoteConfig!!) {
                    Log.d("LOC_VP_FIREBASE", "GlobalApplication.adsControl=" + GlobalApplication.adsControl)
                    GlobalApplication.adsControl = gson.fromJson(
                        dataRemoteConfig,
                        AdsControl::class.java
                    )
                    AdsManager.getInstance().setAdsControl(GlobalApplication.adsControl)
                }
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Copies each photo's pathBitmap in list order, so three photos give three paths in the same
     * order, and an empty list gives an empty result.
     */
    fun getListPathPhoto(listItemPhotoData: ArrayList<ItemPhotoData>): ArrayList<String> {
        val listPath: ArrayList<String> = ArrayList()
        for (i in 0 until listItemPhotoData.size) {
            listPath.add(listItemPhotoData[i].pathBitmap)
        }
        return listPath
    }

    /**
     * One list is reused across refreshes. getListProject clears it and refills it on the UI
     * thread, then passes it to setListKeyProject.
     */
    private val listProject: ArrayList<HomeProject> = ArrayList()
    /**
     * Rebuilds the home project list from the cached project keys. A key appears only if its
     * stored editor has at least one photo, and that first photo becomes the thumbnail. The result
     * is reversed, so keys [A, B, C] that all have photos are shown as C, B, A.
     */
    fun getListProject() {
        runOnUiThread {
            listProject.clear()
            val listKey: ArrayList<String> =
                managerData?.managerListKeyProjectFromCache?.listKeyProject as ArrayList<String>
            Log.e("removeProject", " listKey= " + listKey.size)
            if (listKey.isNotEmpty()) {
                for (i in 0 until listKey.size) {
                    // Projects with no stored data, no photo list or an empty photo list are
                    // skipped, because the comparison with true fails for null and for false
                    // alike.
                    if (managerData?.getVideoData(listKey[i])?.editor?.listItemPhotoData?.isNotEmpty() == true) {
                        listProject.add(
                            HomeProject(
                                listKey[i],
                                managerData?.getVideoData(listKey[i])?.editor!!.listItemPhotoData!![0].pathBitmap,
                                managerData?.getVideoData(listKey[i])?.nameVideo.toString(),
                                AppUtil.formatSeconds(
                                    managerData?.getVideoData(listKey[i])?.durationVideo!!
                                ),
                                AppUtil.getData_yyyy_MM_dd_hh_mm_ss(
                                    managerData?.getVideoData(listKey[i])?.timeLastUpdate!!
                                ).toString()
                            )
                        )
                    }
                }
            }

            Log.e("removeProject", " 2= " + listProject.size)
            listProject.reverse()
            Log.e("removeProject", " managerData size= " + listProject.size)
            setListKeyProject(listProject)
        }
    }

    /**
     * Runs the folder, URL and save-path setup used by the shared home screen. initFolder goes
     * first so the ConfigCameraG gallery paths read by setPathSave are set up, and the audio
     * handler is initialised last.
     */
    override fun setStringUrlAndPath() {
        ConfigCameraG.initFolder(this@DirectUiHomeActivity)

        BASE_URL_TOP_APP = APIFactory(this).baseUrlApi
        URL_TOP_APP_ONLINE = APIFactory(this).linkTopApp

        setPathSave()
        loadAudioDevice()
    }

    /**
     * Copies the current ConfigCameraG gallery folders into the base screen's video, music and
     * photo path fields. It is called again whenever the save folder changes.
     */
    fun setPathSave() {
        mPathGalleryVideo = ConfigCameraG.fullPathFolderGalleryApp
        mPathGalleryMusic = ConfigCameraG.fullPathFolderGalleryAppMusic
        mPathGalleryPhoto = ConfigCameraG.fullPathFolderGalleryAppPhoto
    }

    /**
     * The gallery gets a small native ad in its own layout, plus two item ads from loadAdsGallery
     * when the user is not VIP.
     */
    override fun callAdsInGallery() {
        InstanceConnectLibWithAds.loadAdsNative(mGalleryLayoutAds, InstanceConnectLibWithAds.nativeSmall)
        loadAdsGallery()
    }

    override fun callAdsInTemplate() {
        loadAdsFragment()
    }

    /**
     * A back press first leaves delete-selection mode if it is showing. Otherwise, from any tab
     * other than home it returns to the home tab, and on the home tab it shows the back popup.
     */
    override fun onBackPressed() {
        if (checkShowLayoutDeleteWhenBack()) {
            backSelect()
            return
        }
        backHome {
            if (mTabSelect != "TAB_HOME") {
                setTab("TAB_HOME")
                return@backHome
            }
            if (popupBackMenu != null) {
                popupBackMenu?.show()
            }
            if (null != mUiHomeLayoutAds && !AdsManager.getInstance().isPremium) {
                // The home native ad view is detached before being handed to the popup, because a
                // view can have only one parent. checkShowAdsPayPremium loads a new one into the
                // layout on the next resume.
                if (mUiHomeLayoutAds.childCount > 0) {
                    val view = mUiHomeLayoutAds.getChildAt(0)
                    mUiHomeLayoutAds.removeAllViews()
                    if (popupBackMenu != null) {
                        popupBackMenu?.showAds(view)
                    }
                }
            }
        }
    }

    /**
     * Every return to this screen rechecks VIP status for ads, rebuilds the project list and
     * copies the VIP flag into Constants.vip1.
     */
    override fun onResume() {
        super.onResume()
        checkShowAdsPayPremium()
        getListProject()
        Constants.vip1 = InApp.isVip()
    }

    /**
     * The list is rebuilt only inside removeItem's completion callback, so the refresh sees the
     * store after the removal.
     */
    override fun removeProject(key: String, isRemoved: Boolean) {
        managerData?.removeItem(key) {
            getListProject()
        }
    }

    private val ADMOB_ADS = "ADMOB"
    private var typeAds = ADMOB_ADS

    /**
     * VIP users get both ad layouts hidden, and everyone else gets a fresh large native ad in the
     * home layout.
     */
    private fun checkShowAdsPayPremium() {
        if (InApp.isVip()) hideAds()
        else {
            mUiHomeLayoutAds.requestLayout()
            InstanceConnectLibWithAds.loadAdsNative(
                mUiHomeLayoutAds, InstanceConnectLibWithAds.nativeLager
            )
        }
    }

    private fun hideAds() {
        mUiHomeLayoutAds.visibility = View.GONE
        mGalleryLayoutAds.visibility = View.GONE
    }

    private fun nextActivityMainEditor() {
        choosePhoto()
    }

    /**
     * The app folders are initialised before the picker opens, whatever the read-permission check
     * returns.
     */
    private fun choosePhoto() {
        val bRead = ContextCompat.checkSelfPermission(
            this@DirectUiHomeActivity, Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
        ConfigCameraG.initFolder(this)
        if (bRead) pickImages() else pickImages()
    }

    /**
     * Opens the picker in multi-photo mode with request 110. Its list comes back under
     * KEY_GET_IMAGE in onActivityResult.
     */
    private fun pickImages() {
        val intent = Intent(this, MainPickImageActivity::class.java)
        intent.putExtra("KEY_PICK_IMAGE", "PICK_MULTIPLE_PHOTO")
        startActivityForResult(intent, 110)
    }

    /**
     * For non-VIP users, two containers are built, each showing a loading placeholder until its
     * native ad loads into it, and both are passed to the template view. VIP users get no template
     * ads.
     */
    private fun loadAdsFragment() {
        // CallBack fragment ads
        if (!InApp.isVip()) {
            // for Fragment
            val mLayoutAdsFragment1 = View.inflate(this, R.layout.layout_l, null) as LinearLayout
            mLayoutAdsFragment1.addView(
                View.inflate(
                    this, lib.admob.R.layout.loading_ad_180_for_admob_facebook, null
                )
            )
            InstanceConnectLibWithAds.loadAdsNative(mLayoutAdsFragment1, InstanceConnectLibWithAds.nativeLagerItem)

            val mLayoutAdsFragment2 = View.inflate(this, R.layout.layout_l, null) as LinearLayout
            mLayoutAdsFragment2.addView(
                View.inflate(
                    this, lib.admob.R.layout.loading_ad_180_for_admob_facebook, null
                )
            )
            InstanceConnectLibWithAds.loadAdsNative(mLayoutAdsFragment2, InstanceConnectLibWithAds.nativeLagerItem)

            findViewById<TemplateView>(R.id.templateView).loadAdsFragment(mLayoutAdsFragment1, mLayoutAdsFragment2)
        }
    }

    /**
     * Builds the same pair of placeholder-first ad containers as loadAdsFragment and hands them to
     * the gallery through loadAdsUi.
     */
    private fun loadAdsGallery() {
        if (!InApp.isVip()) {
            // for Fragment
            val mLayoutAdsFragment1 = View.inflate(this, R.layout.layout_l, null) as LinearLayout
            mLayoutAdsFragment1.addView(
                View.inflate(
                    this, lib.admob.R.layout.loading_ad_180_for_admob_facebook, null
                )
            )
            InstanceConnectLibWithAds.loadAdsNative(mLayoutAdsFragment1, InstanceConnectLibWithAds.nativeLagerItem)

            val mLayoutAdsFragment2 = View.inflate(this, R.layout.layout_l, null) as LinearLayout
            mLayoutAdsFragment2.addView(
                View.inflate(
                    this, lib.admob.R.layout.loading_ad_180_for_admob_facebook, null
                )
            )
            InstanceConnectLibWithAds.loadAdsNative(mLayoutAdsFragment2, InstanceConnectLibWithAds.nativeLagerItem)

            loadAdsUi(mLayoutAdsFragment1, mLayoutAdsFragment2)
        }

    }

    /**
     * Builds a single placeholder container, loads a story-sized native ad into it and passes it
     * to the loadAdsStoryTmp overload that takes a layout. VIP users skip this.
     */
    private fun loadAdsStoryTmp() {
        if (!InApp.isVip()) {
            // for Fragment
            val mLayoutAdsFragment1 = View.inflate(this, R.layout.layout_l, null) as LinearLayout
            mLayoutAdsFragment1.addView(
                View.inflate(
                    this, lib.admob.R.layout.loading_ad_180_for_admob_facebook, null
                )
            )
            InstanceConnectLibWithAds.loadAdsNative(mLayoutAdsFragment1, InstanceConnectLibWithAds.nativeLagerStrory)
            loadAdsStoryTmp(mLayoutAdsFragment1)
        }
    }

    /**
     * Nothing happens when the folder has no readable define.json. Otherwise every photo and every
     * qualifying sticker becomes an ItemTemplateModel, the list is stored as JSON in Hawk under
     * PICK_MULTIPLE_PHOTO_FOR_TEMPLATE, and the picker opens in template mode with request 110.
     */
    fun pickPhotoForTemplate(pathFolder: String) {
        val videoData: VideoData? = getVideoData(pathFolder)
        if (videoData != null) {
            val list = videoData.editor!!.listItemPhotoData!!
            val mListTemplateModel = ListTemplateModel()

            list.forEach { itPhoto ->
                val item = ItemTemplateModel()
                // Only locked photos get pathFile, resolved inside the template folder; unlocked
                // entries carry just their size, duration and the md5 of the original pathBitmap.
                if (itPhoto.isLocked) {
                    item.pathFile = AppUtil.getFullPath(pathFolder, itPhoto.pathBitmap)
                }
                item.duration = itPhoto.duration
                item.widthBitmap = itPhoto.widthBitmap
                item.heightBitmap = itPhoto.heightBitmap
                item.typeTemplateModel = TypeTemplateModel.PHOTO

                item.md5PathFileOld = UtilLib.getInstance().md5(itPhoto.pathBitmap)
                item.isLocked = itPhoto.isLocked

                mListTemplateModel.list.add(item)
            }

            // Remote stickers (starting with "http") and ones ending in "gif" are skipped, and
            // indexSticker keeps the original position. Stickers [local png, http link, local gif,
            // local png] give entries with indices 0 and 3.
            videoData.sticker!!.listItemStickerData.forEachIndexed { index, itemStickerData ->
                if (!itemStickerData.pathFolder.startsWith("http") && !itemStickerData.pathFolder.endsWith("gif")) {
                    val item = ItemTemplateModel()
                    item.indexSticker = index
                    item.duration = itemStickerData.duration
                    item.widthBitmap = itemStickerData.widthBitmap
                    item.heightBitmap = itemStickerData.heightBitmap
                    item.typeTemplateModel = TypeTemplateModel.STICKER

                    item.md5PathFileOld = UtilLib.getInstance().md5(itemStickerData.pathFolder)

                    mListTemplateModel.list.add(item)
                }
            }

            val gson = ManagerData.buildGson()
            val json = gson.toJson(mListTemplateModel)
            Hawk.put("PICK_MULTIPLE_PHOTO_FOR_TEMPLATE", json)
            val intent = Intent(this, MainPickImageActivity::class.java)
            intent.putExtra("KEY_PICK_IMAGE", "PICK_MULTIPLE_PHOTO_FOR_TEMPLATE")
            startActivityForResult(intent, 110)
        }
    }

    /**
     * Tool choices for the home buttons. startToolVideo turns each one into its target screen, and
     * RESIZE_VIDEO is mapped there to the snap screen.
     */
    enum class TypeToolVideo {
        TRIMMER, JOINER, VIDEO_TO_MP3, CROP_VIDEO, FILTER_VIDEO,
        ROTATE_VIDEO, ADD_AUDIO, ADJUST_VIDEO, FORMAT_VIDEO,
        REVERSE_VIDEO, VIDEO_TO_GIF, FAST_AND_SLOW_VIDEO,
        SNAP_VIDEO, RESIZE_VIDEO, REMOVE_AUDIO_VIDEO
    }

    /**
     * Remembers the tool between pickVideo and the 4001 result; it is still TRIMMER when no tool
     * has been picked yet.
     */
    var mTypeToolVideoSelected: TypeToolVideo = TypeToolVideo.TRIMMER
    private fun pickVideoWithTool(typeTool: TypeToolVideo) {
        mTypeToolVideoSelected = typeTool

        // the joiner picks several videos, every other tool picks one
        when (typeTool) {
            TypeToolVideo.JOINER -> {
                pickVideo(2)
            }
            else -> {
                pickVideo(1)
            }
        }
    }

    /**
     * The count is sent as KEY_SELECT_TO_VIDEO. The picker answers with a path list under the same
     * key, which onActivityResult reads for request 4001.
     */
    private fun pickVideo(typeChooseVideo: Int) {
        val intent = Intent(this, DirectPickVideoActivity::class.java)
        intent.putExtra("KEY_SELECT_TO_VIDEO", typeChooseVideo)
        startActivityForResult(intent, 4001)
    }

    /**
     * Each tool opens its own screen, and TRIMMER falls through to the else branch. The joiner
     * gets the whole list under INTENT_LIST_VIDEO_PATH, while the others get only the first path;
     * the 4001 handler has already rejected an empty list, so index 0 exists.
     */
    private fun startToolVideo(arrayPath: ArrayList<String>) {
        val intent: Intent = when (mTypeToolVideoSelected) {
            TypeToolVideo.FAST_AND_SLOW_VIDEO -> Intent(this, DirectFASVideoActivity::class.java)
            TypeToolVideo.ROTATE_VIDEO -> Intent(this, DirectRotateVideoActivity::class.java)
            TypeToolVideo.FILTER_VIDEO -> Intent(this, DirectFilterVideoActivity::class.java)
            TypeToolVideo.SNAP_VIDEO -> Intent(this, DirectSnapVideoActivity::class.java)
            TypeToolVideo.CROP_VIDEO -> Intent(this, DirectCropVideoActivity::class.java)
            TypeToolVideo.VIDEO_TO_MP3 -> Intent(this, DirectConvertVideoToMp3Activity::class.java)
            TypeToolVideo.JOINER -> Intent(this, DirectMergeVideoActivity::class.java)
            TypeToolVideo.ADJUST_VIDEO -> Intent(this, DirectAdjustmentVideoActivity::class.java)
            TypeToolVideo.FORMAT_VIDEO -> Intent(this, DirectFormatVideoActivity::class.java)
            TypeToolVideo.REVERSE_VIDEO -> Intent(this, DirectReverseVideoActivity::class.java)
            TypeToolVideo.REMOVE_AUDIO_VIDEO -> Intent(this, DirectRemoveAudioVideoActivity::class.java)
            TypeToolVideo.ADD_AUDIO -> Intent(this, DirectReplaceAudioVideoActivity::class.java)
            TypeToolVideo.VIDEO_TO_GIF -> Intent(this, DirectConvertVideoToGifActivity::class.java)
            TypeToolVideo.RESIZE_VIDEO -> Intent(this, DirectSnapVideoActivity::class.java)
            else -> Intent(this, DirectTrimmerActivity::class.java)
        }
        if (mTypeToolVideoSelected == TypeToolVideo.JOINER) {
            intent.putStringArrayListExtra("INTENT_LIST_VIDEO_PATH", arrayPath)
        } else {
            intent.putExtra("INTENT_VIDEO_PATH", arrayPath[0])
        }
        startActivityForResult(intent, 5001)
    }

    /**
     * Results other than RESULT_OK, such as a cancelled picker, are ignored for every request
     * code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // A non-empty list starts the stored tool after the timed interstitial, and
                // exceptions from reading the extras are swallowed.
                4001 -> {
                    try {
                        val listPathVideo = data?.extras?.getStringArrayList("KEY_SELECT_TO_VIDEO")
                        if (listPathVideo != null && listPathVideo.isNotEmpty()) {
                            InstanceConnectLibWithAds.showInterstitialWithTime(
                                { startToolVideo(listPathVideo) },
                                InstanceConnectLibWithAds.time30s
                            )
                        }
                    } catch (e: Exception) {
                    }

                }

                // The template picker returns the marker string itself under
                // PICK_MULTIPLE_PHOTO_FOR_TEMPLATE, and the editor then opens with no photos and
                // the saved pathTemplate. Without the marker, a null or empty KEY_GET_IMAGE list
                // ends here.
                110 -> {
                    val pathPhotoForTemplate = data?.extras?.getString("PICK_MULTIPLE_PHOTO_FOR_TEMPLATE")
                    if (pathPhotoForTemplate == "PICK_MULTIPLE_PHOTO_FOR_TEMPLATE") {
                        InstanceConnectLibWithAds.showInterstitialWithTime(
                            {
                                MainEditorActivity.startActivityMainEditor(
                                    this, ArrayList<String>(), "", pathTemplate
                                )
                            },
                            InstanceConnectLibWithAds.time30s
                        )
                    } else {
                        val listPathPhoto = data?.extras?.getStringArrayList("KEY_GET_IMAGE")
                        if (listPathPhoto == null || listPathPhoto.size == 0) return

                        InstanceConnectLibWithAds.showInterstitialWithTime(
                            {
                                MainEditorActivity.startActivityMainEditor(
                                    this,
                                    listPathPhoto,
                                    "",
                                    ""
                                )
                            },
                            InstanceConnectLibWithAds.time30s
                        )
                    }
                }
                // A tool result with a video path goes straight to the save-done screen and
                // returns. Only when that path is missing or empty does the photo list under
                // INTENT_SUCCESS_PHOTOS_PATH get checked.
                5001 -> {
                    try {
                        val path = data?.extras?.getString("INTENT_SUCCESS_VIDEO_PATH")
                        if (path != null && path.isNotEmpty()) {
                            Log.e("TAG", " path video success = $path")
                            DirectSaveDoneActivity.startActivitySaveDoneFromMenu(this, path)
                            return
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    try {
                        val listPhoto =
                            data?.extras?.getStringArrayList("INTENT_SUCCESS_PHOTOS_PATH")
                        if (listPhoto != null && listPhoto.isNotEmpty()) {
                            DirectSaveDoneActivity.startActivitySaveDoneWithPhoto(this, listPhoto, SaveDoneActivityV2.CALL_FROM_MENU)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * A local reminder is scheduled before the audio handler is released and super.onDestroy runs.
     * Audio errors are printed and not thrown.
     */
    override fun onDestroy() {
        if (localNotification != null) {
            localNotification!!.startAlarm(timeStart, "Ring tone", "I miss you!", R.drawable.icon_app, R.drawable.icon_app)
        }
        try {
            FileAudioHandle.getInstance().onDestroy(application)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, one day, which fits in an Int. timeStart is set when
     * the activity object is built, so the reminder fires one day after creation, not one day
     * after destroy.
     */
    private val timeDelay: Int = 1000 * 60 * 60 * 24
    private val timeStart: Long = Calendar.getInstance().timeInMillis + timeDelay
    /**
     * Created together with the activity object, before onCreate runs, and only read in onDestroy.
     */
    private var localNotification: LocalNotification? = LocalNotification(this)

    /**
     * Used only by downloadTemplate to check for a connection before a download; its callback is
     * moved onto the UI thread there.
     */
    private val mNetworkConnectivity = NetworkConnectivity(AppExecutors(), this)
    var mPathFolderDownload = ""
    var mPathFolderExtract = ""
    /**
     * Both folder helpers create their folder under filesDir when it is missing and return its
     * absolute path either way.
     */
    private fun createFolderTemplateExtract(activity: Activity): String {
        val file = File(activity.filesDir, "FolderExtractTemplate")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.absolutePath
    }

    private fun createFolderTemplateDownload(activity: Activity): String {
        val file = File(activity.filesDir, "FolderDownTemplate")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.absolutePath
    }

    /**
     * For nameFolder "t1", the zip is saved in FolderDownTemplate and extracted to
     * FolderExtractTemplate/t1, and onSuccess receives ".../t1/data". Any existing t1 folder
     * counts as done, with no network check. Without a connection a toast is shown and onFail
     * runs; download failure hides the loading popup and then calls onFail.
     */
    private fun downloadTemplate(
        linkDownloadFull: String,
        nameFolder: String,
        onSuccess: (path: String) -> Unit,
        onFail: () -> Unit
    ) {
        mPathFolderDownload = createFolderTemplateDownload(this@DirectUiHomeActivity)
        mPathFolderExtract = createFolderTemplateExtract(this@DirectUiHomeActivity)
        val pathFileUnZip = mPathFolderExtract + "/" + nameFolder
        // an already extracted template is used without downloading it again
        if (File(pathFileUnZip).exists()) {
            onSuccess("$pathFileUnZip/data")
            return
        }
        val pathFolder = mPathFolderDownload
        val type = ".zip"
        // The loading popup stays open until the download succeeds or fails, or the connection
        // check fails. Each progress value is shown as its message text.
        showLoading()
        mNetworkConnectivity.checkInternetConnection { isConnected ->
            runOnUiThread {
                if (isConnected) {
                    TextOnDownloadFile.downloadFileFromServer(
                        linkDownloadFull, pathFolder, nameFolder, type,
                        { pathFileDownload ->
                            hideLoading()
                            // The zip is unpacked into the extract directory, and onSuccess
                            // receives its data folder, in the same form as the early return above.
                            TextOnDownloadFile.unzip(pathFileDownload, pathFileUnZip)
                            onSuccess("$pathFileUnZip/data")
                        },
                        { progress ->
                            updateMessagePopupLoading(progress.toString())
                        },
                        {
                            hideLoading()
                            onFail()
                        }
                    )
                } else {
                    hideLoading()
                    Toast.makeText(
                        this@DirectUiHomeActivity,
                        resources.getString(R.string.general_util_no_internet),
                        Toast.LENGTH_SHORT
                    ).show()
                    onFail()
                }
            }
        }
    }

    /**
     * Wrapped in runOnUiThread so download callbacks can call it from any thread. The popup is
     * created once and then reused, with the message and transparency passed on each show.
     */
    fun showLoading(isTrans: Boolean = false, message: String = "") {
        runOnUiThread {
            if (popupLoading == null) {
                popupLoading = PopupLoading(this) { }
            }
            popupLoading?.show(isTrans, message)
        }
    }

    fun updateMessagePopupLoading(message: String) {
        runOnUiThread {
            popupLoading?.updateMessage(message)
        }
    }

    fun hideLoading() {
        runOnUiThread {
            popupLoading?.dismiss()
        }
    }

    companion object {
        /**
         * Returns null for an empty path, a missing folder, a missing define.json, empty content,
         * or JSON that fails to parse. For path "/x/t1/data" it reads "/x/t1/data/define.json",
         * joins its lines with "\n" and parses them with ManagerData's Gson.
         */
        fun getVideoData(path: String): VideoData? {
            if (path.isEmpty()) return null
            val folder = File(path)
            if (!folder.exists()) return null
            val fileName = "define.json"

            val videoFile = File("$path/$fileName")
            if (!videoFile.exists()) return null

            var data = ""
            videoFile.forEachLine {
                data += it + "\n"
            }

            if (data.isEmpty()) return null
            var videoData: VideoData? = null
            try {
                val gson = ManagerData.buildGson()
                videoData = gson.fromJson(data, VideoData::class.java)
            } catch (e: Exception) {
            }
            return videoData
        }
    }
}
