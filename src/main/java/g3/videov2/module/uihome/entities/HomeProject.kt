package g3.videov2.module.uihome.entities

/**
 * One saved project: its key, the thumbnail path, name, duration text and last-update text.
 * Empty key and path mark the "view all" item of the home row.
 */
class HomeProject(
    var key: String,
    var path: String,
    var title: String,
    var timeVideo: String,
    var timeUpdate: String
) {
    var isSelect: Boolean = false
}
