/*
 * A sticker's folder path, duration (default 3000) and bitmap size.
 */
package g3.version2.saveproject.itemData

class ItemStickerData {
    var pathFolder: String = ""
    var duration = 3000
    var widthBitmap = 0
    var heightBitmap = 0
}
