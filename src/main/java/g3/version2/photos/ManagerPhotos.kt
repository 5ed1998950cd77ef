/*
 * Rebuilds the timeline row from scratch. It clears the row, shifts it by the shared start offset,
 * and adds a square ItemPhoto for each data item, loading its image. It then hands those views to
 * a new ControllerPhotos and binds a tap on each to selection. Selecting the first photo at the
 * end makes the activity show it; an empty list leaves nothing selected.
 */
package g3.version2.photos

import android.widget.LinearLayout

import g3.version2.saveproject.itemData.ItemPhotoData
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity

import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

/**
 * Puts one ItemPhoto per photo data into the timeline row, in order, and makes the first one
 * current; a tap makes a photo current.
 */
class ManagerPhotos(
    mainEditorActivity: MainEditorActivity,
    layoutContainerListPhoto: LinearLayout,
    listItemPhotoData: ArrayList<ItemPhotoData>
) {
    var controllerPhotos: ControllerPhotos? = null

    init {
        val size = mainEditorActivity.resources.getDimensionPixelSize(R.dimen.editor_item_photo)
        val listItemPhoto = ArrayList<ItemPhoto>()
        layoutContainerListPhoto.removeAllViews()
        // translateXStart lives in the companion, so a value set through setTranslateXStart
        // applies to every ManagerPhotos built after it.
        layoutContainerListPhoto.translationX = translateXStart
        listItemPhotoData.forEach { itemPhotoData ->
            val itemPhoto = ItemPhoto(mainEditorActivity, itemPhotoData)
            layoutContainerListPhoto.addView(itemPhoto, size, size)
            itemPhoto.fillData()
            listItemPhoto.add(itemPhoto)
        }
        val controller = ControllerPhotos(mainEditorActivity, listItemPhoto)
        controllerPhotos = controller
        listItemPhoto.forEach { itemPhoto ->
            UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(itemPhoto, OnCustomClickListener { v, event ->
                controller.selectItemPhoto(itemPhoto)
            })
        }
        // This runs after the taps are wired, so the controller already holds the full list when
        // the first photo is selected.
        listItemPhoto.firstOrNull()?.let { controller.selectItemPhoto(it) }
    }

    companion object {
        private var translateXStart = 0f

        fun setTranslateXStart(translateX: Float) {
            translateXStart = translateX
        }
    }
}
