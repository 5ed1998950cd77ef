package g3.module.pickimage.entities

/**
 * One slot of a template handed to the photo picker. A PHOTO slot that is not locked gets the
 * path of the photo the user picks in pathFile; a locked one keeps the template's own photo.
 */
class ItemTemplateModel {
    var pathFile: String? = null
    var duration = 0
    var widthBitmap = 0
    var heightBitmap = 0
    var typeTemplateModel = TypeTemplateModel.PHOTO
    var md5PathFileOld = ""
    var isLocked = false
    var indexSticker = 0
}
