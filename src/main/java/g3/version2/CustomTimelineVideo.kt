package g3.version2

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

import g3.version2.photos.ManagerPhotos
import g3.version2.saveproject.itemData.ItemPhotoData
import g3.videoeditor.activity.MainEditorActivity

/**
 * The editor's timeline: the project's photos in order, in a row that scrolls sideways.
 */
class CustomTimelineVideo(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs) {
    var managerPhotos: ManagerPhotos? = null
    private val layoutContainerListPhoto = LinearLayout(context)

    init {
        addView(layoutContainerListPhoto)
    }

    /**
     * The row keeps the width it had before the list changed until it is laid out again, so the
     * scroll position does not jump.
     */
    fun setListItemPhotoData(mainEditorActivity: MainEditorActivity, listItemPhotoData: ArrayList<ItemPhotoData>) {
        layoutContainerListPhoto.minimumWidth = saveWidthLayoutContainerListPhotoChange
        managerPhotos = ManagerPhotos(mainEditorActivity, layoutContainerListPhoto, listItemPhotoData)
        layoutContainerListPhoto.post {
            setSaveWidthLayoutContainerListPhotoChange(layoutContainerListPhoto.width)
        }
    }

    companion object {
        private var saveWidthLayoutContainerListPhotoChange = 0

        fun setSaveWidthLayoutContainerListPhotoChange(width: Int) {
            saveWidthLayoutContainerListPhotoChange = width
        }
    }
}
