/*
 * Tracks one current ItemPhoto: selecting a photo clears the old photo's flag, sets the new one's,
 * and asks the activity to show it. The crop helpers set centerCrop on either the current photo or
 * all photos, redraw each one, then show the current photo again so the preview matches the
 * timeline.
 */
package g3.version2.photos

import g3.videoeditor.activity.MainEditorActivity

/**
 * Holds the timeline's photos and the current one, and changes how they fill the frame.
 */
class ControllerPhotos(
    private val mainEditorActivity: MainEditorActivity,
    private val listItemPhoto: ArrayList<ItemPhoto>
) {
    var itemPhotoCurrent: ItemPhoto? = null

    fun selectItemPhoto(itemPhoto: ItemPhoto) {
        itemPhotoCurrent?.isSelected = false
        itemPhotoCurrent = itemPhoto
        itemPhoto.isSelected = true
        mainEditorActivity.showPhoto(itemPhoto.itemPhotoData)
    }

    fun onCenterCrop() {
        // With no current photo the list is empty, so only showPhoto(null) runs.
        setCenterCrop(listOfNotNull(itemPhotoCurrent), true)
    }

    fun onCenterInside() {
        setCenterCrop(listOfNotNull(itemPhotoCurrent), false)
    }

    fun applyCenterCropForAll() {
        setCenterCrop(listItemPhoto, true)
    }

    fun applyCenterInsideForAll() {
        setCenterCrop(listItemPhoto, false)
    }

    private fun setCenterCrop(list: List<ItemPhoto>, centerCrop: Boolean) {
        list.forEach {
            it.itemPhotoData?.centerCrop = centerCrop
            it.fillData()
        }
        mainEditorActivity.showPhoto(itemPhotoCurrent?.itemPhotoData)
    }
}
