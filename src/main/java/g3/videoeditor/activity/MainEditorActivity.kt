/*
 * Sets up the editor screen. onCreate builds the photo list once from the intent and gives it to
 * CustomTimelineVideo. It then creates the crop/inside popup and binds the back, crop, voice and
 * sticker buttons. The voice list and the sticker layout share one spot, and showPanel keeps only
 * one of them visible. showPhoto is the public entry that redraws the preview for a given photo
 * and refreshes the popup's state.
 */
package g3.videoeditor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.orhanobut.hawk.Hawk

import g3.module.pickimage.entities.ListTemplateModel
import g3.module.pickimage.entities.TypeTemplateModel
import g3.version2.CustomTimelineVideo
import g3.version2.editor.PopupEditorCropInsideCenter
import g3.version2.music.VoiceChangeAdapter
import g3.version2.music.data.MusicConfig
import g3.version2.saveproject.ManagerData
import g3.version2.saveproject.itemData.ItemPhotoData
import g3.version2.saveproject.objectData.VideoData
import g3.videoeditor.R
import g3.videoeditor.sticker.LibraryStickerView

import java.io.File

import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

import mylibsutil.util.T

/**
 * The editor: the photos of a new video, of a saved project or of a template on the timeline,
 * with the current one in the preview; the crop/inside panel, the voice effects and the sticker
 * packs.
 */
class MainEditorActivity : AppCompatActivity() {
    var customTimelineVideo: CustomTimelineVideo? = null

    private var popupEditorCropInsideCenter: PopupEditorCropInsideCenter? = null
    private var libraryStickerView: LibraryStickerView? = null

    private lateinit var imgPreview: ImageView
    private lateinit var rvVoiceChange: RecyclerView
    private lateinit var layoutLibrarySticker: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_editor)

        imgPreview = findViewById(R.id.editorImgPreview)
        rvVoiceChange = findViewById(R.id.editorRvVoiceChange)
        layoutLibrarySticker = findViewById(R.id.editorLayoutLibrarySticker)

        customTimelineVideo = findViewById(R.id.editorCustomTimelineVideo)
        customTimelineVideo?.setListItemPhotoData(this, getListItemPhotoData())

        popupEditorCropInsideCenter = PopupEditorCropInsideCenter(
            this, findViewById(R.id.editorLayoutPopup), R.string.editor_crop_inside_center, R.layout.popup_editor_crop_inside_center
        )
        // The popup is set up here, before any crop tap can show it.
        popupEditorCropInsideCenter?.onCreate()

        rvVoiceChange.adapter = VoiceChangeAdapter(MusicConfig(this).listVoiceChange)

        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(findViewById(R.id.editorBtnBack), OnCustomClickListener { v, event ->
            finish()
        })
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(findViewById(R.id.editorBtnCrop), OnCustomClickListener { v, event ->
            popupEditorCropInsideCenter?.show()
        })
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(findViewById(R.id.editorBtnVoice), OnCustomClickListener { v, event ->
            showPanel(rvVoiceChange)
        })
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(findViewById(R.id.editorBtnSticker), OnCustomClickListener { v, event ->
            if (libraryStickerView == null) {
                libraryStickerView = LibraryStickerView(this)
                layoutLibrarySticker.addView(libraryStickerView)
            }
            showPanel(layoutLibrarySticker)
        })
    }

    /**
     * A template's photos come from its define.json, each replaced by the photo the picker wrote
     * into its slot; a saved project keeps its own photo data.
     */
    private fun getListItemPhotoData(): ArrayList<ItemPhotoData> {
        // Missing extras become empty, so each branch below just tests for emptiness.
        val pathTemplate = intent.getStringExtra(KEY_PATH_TEMPLATE) ?: ""
        val key = intent.getStringExtra(KEY_PROJECT) ?: ""
        // A template takes precedence over a project key, and a project key over the plain photo
        // list.
        if (pathTemplate.isNotEmpty()) {
            val gson = ManagerData.buildGson()
            val fileDefine = File(pathTemplate, "define.json")
            // Without define.json there is no photo data, and an empty list is returned; this
            // branch never falls through to the others.
            val videoData = if (fileDefine.exists()) gson.fromJson(fileDefine.readText(), VideoData::class.java) else null
            val listTemplateModel = gson.fromJson(Hawk.get(MainPickImageActivity.PICK_MULTIPLE_PHOTO_FOR_TEMPLATE, ""), ListTemplateModel::class.java)
            // Picked photos are matched to the define's photos by position. Example: three define
            // photos and two picked PHOTO entries give two replaced paths and one define path
            // kept. With no picker list, all define paths stay.
            val listPick = listTemplateModel?.list?.filter { it.typeTemplateModel == TypeTemplateModel.PHOTO } ?: listOf()
            val listItemPhotoData = videoData?.editor?.listItemPhotoData ?: ArrayList()
            listItemPhotoData.forEachIndexed { index, itemPhotoData ->
                listPick.getOrNull(index)?.pathFile?.let { itemPhotoData.pathBitmap = it }
            }
            return listItemPhotoData
        }
        if (key.isNotEmpty()) {
            // An unknown key, or a project without photo data, falls through to the photo list.
            ManagerData(this).getVideoData(key)?.editor?.listItemPhotoData?.let { return it }
        }
        val listItemPhotoData = ArrayList<ItemPhotoData>()
        // With no list extra, the timeline gets an empty list.
        intent.getStringArrayListExtra(KEY_LIST_PHOTO)?.forEach { path ->
            listItemPhotoData.add(ItemPhotoData().apply { pathBitmap = path })
        }
        return listItemPhotoData
    }

    /**
     * Hiding both first means any panel passed in ends up the only one shown.
     */
    private fun showPanel(panel: View) {
        rvVoiceChange.visibility = View.GONE
        layoutLibrarySticker.visibility = View.GONE
        panel.visibility = View.VISIBLE
    }

    fun showPhoto(itemPhotoData: ItemPhotoData?) {
        // A null item is shown with FIT_CENTER, as is any photo not set to center crop.
        imgPreview.scaleType = if (itemPhotoData?.isCenterCrop() == true) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
        Glide.with(this).load(itemPhotoData?.pathBitmap).into(imgPreview)
        // Keeps the crop/inside popup in step with the photo just shown.
        popupEditorCropInsideCenter?.fillData()
    }

    fun showToastApplyForAll() {
        T.show(R.string.editor_apply_for_all)
    }

    companion object {
        const val KEY_LIST_PHOTO = "KEY_LIST_PHOTO"
        const val KEY_PROJECT = "KEY_PROJECT"
        const val KEY_PATH_TEMPLATE = "KEY_PATH_TEMPLATE"

        /**
         * pathTemplate defaults to empty, which sends callers without a template past the template
         * branch.
         */
        fun startActivityMainEditor(activity: Activity, listPathPhoto: ArrayList<String>, key: String, pathTemplate: String = "") {
            val intent = Intent(activity, MainEditorActivity::class.java)
            intent.putStringArrayListExtra(KEY_LIST_PHOTO, listPathPhoto)
            intent.putExtra(KEY_PROJECT, key)
            intent.putExtra(KEY_PATH_TEMPLATE, pathTemplate)
            activity.startActivity(intent)
        }
    }
}
