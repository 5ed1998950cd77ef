package g3.videoeditor.database

import android.content.Context

import g3.videoeditor.R

/**
 * The server links. A pack's files are under link_sticker/<folder>/, its cover is <index>.gif.
 */
class APIFactory(context: Context) {
    val linkListSticker: String

    init {
        linkSticker = context.getString(R.string.link_sticker)
        linkListSticker = linkSticker + "list.json"
    }

    companion object {
        private var linkSticker = ""

        @JvmStatic
        fun getLinkDownloadStickerCover(stickerModel: StickerModel, itemStickerModel: ItemStickerModel, index: Int): String {
            return "$linkSticker${itemStickerModel.folder}/$index.gif"
        }
    }
}
