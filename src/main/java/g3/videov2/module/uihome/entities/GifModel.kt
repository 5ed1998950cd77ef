package g3.videov2.module.uihome.entities

import g3.videov2.module.uihome.template.firebase.entities.ListDatum

/**
 * A file of the gallery, or an ad row when typeItem is TYPE_ADS.
 */
open class GifModel(
    var pathGif: String = "",
    var nameGif: String = "",
    var typeItem: ListDatum.TypeTemplate = ListDatum.TypeTemplate.TYPE_ITEM
) {
    var selected: Boolean = false
}

class VideoModel(path: String, name: String) : GifModel(path, name)

class MusicModel(path: String, name: String) : GifModel(path, name)
