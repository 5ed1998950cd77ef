package g3.version2.photos

import android.content.Context
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide

import g3.version2.saveproject.itemData.ItemPhotoData
import g3.videoeditor.R

/**
 * One photo on the timeline, drawn the way it will show in the video (crop or inside).
 */
class ItemPhoto(context: Context, var itemPhotoData: ItemPhotoData?) : AppCompatImageView(context) {
    init {
        setBackgroundResource(R.drawable.bg_item_photo)
        val padding = resources.getDimensionPixelSize(R.dimen.editor_item_photo_border)
        setPadding(padding, padding, padding, padding)
    }

    fun fillData() {
        scaleType = if (itemPhotoData?.isCenterCrop() == true) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
        Glide.with(this).load(itemPhotoData?.pathBitmap).into(this)
    }
}
