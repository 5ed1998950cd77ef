package g3.version2.saveproject.objectData

import g3.version2.saveproject.itemData.ItemPhotoData
import g3.version2.saveproject.itemData.ItemStickerData

/**
 * A project or a template, as written in its define.json. durationVideo is in seconds,
 * timeLastUpdate in milliseconds since the epoch.
 */
class VideoData {
    var nameVideo: String? = null
    var durationVideo: Int? = null
    var timeLastUpdate: Long? = null
    var editor: EditorData? = null
    var sticker: StickerData? = null
}

class EditorData {
    var listItemPhotoData: ArrayList<ItemPhotoData>? = ArrayList()
}

class StickerData {
    var listItemStickerData: ArrayList<ItemStickerData> = ArrayList()
}
