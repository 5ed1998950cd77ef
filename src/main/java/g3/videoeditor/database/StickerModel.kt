package g3.videoeditor.database

/**
 * The sticker packs on the server, as its list JSON gives them.
 */
class StickerModel {
    var list: ArrayList<ItemStickerModel>? = null
}

class ItemStickerModel {
    var index = 0
    var folder: String? = null
    var isDownloaded = false
    var isStartDownload = false
    var isVip = false
}
