package g3.version2.saveproject.itemData

class ItemPhotoData {
    var pathBitmap: String = ""
    var isLocked = false
    var duration = 3000
    var widthBitmap = 0
    var heightBitmap = 0
    /**
     * true: the photo fills the frame and its overflow is cut (center crop); false: the whole
     * photo shows inside the frame (center inside).
     */
    var centerCrop = false

    fun isCenterCrop(): Boolean = centerCrop

    fun isCenterInside(): Boolean = !centerCrop
}
