package g3.videov2.module.uihome.template.firebase.entities

/**
 * The template catalogue. Assets of template n (1-based) of a folder are at
 * startLink + folder + "/" + n + "/" + cover.jpg, video.mp4 and data.zip.
 */
class TemplateData(
    var startLink: String? = null,
    var database: List<Database>? = ArrayList(),
    var searchTrending: List<SearchTrending>? = ArrayList()
)

/** One category folder; index is its position on the server, stamped before reordering. */
class Database(
    var nameFolder: String? = null,
    var countryCode: String? = null,
    var listData: List<ListDatum>? = ArrayList()
) {
    @Transient
    var index: Int = 0
}

/** One template; the fields after favorite are local positions, not read from the server. */
class ListDatum(
    var type: String? = null,
    var description: String? = null,
    var hashtag: List<Hashtag>? = ArrayList(),
    var view: Int? = 0,
    var download: Int? = 0,
    var favorite: List<Favorite>? = ArrayList()
) {
    enum class TypeTemplate { TYPE_ITEM, TYPE_ADS }

    @Transient
    var typeItem: TypeTemplate = TypeTemplate.TYPE_ITEM
    @Transient
    var nameFolder: String = ""
    @Transient
    var indexCate: Int = 0
    @Transient
    var indexAmazon: Int = 0
    @Transient
    var indexNoAds: Int = 0
    @Transient
    var indexServer: Int = 0
}

class Favorite(var androidId: String = "")

class Hashtag(var name: String = "")

class SearchTrending(var name: String = "")
