/*
 * Mutable holder with no behavior of its own, bundling a Database, TemplateData, a search flag and
 * search list, a story type, an ad view and several nullable positions and indices.
 */
package g3.videov2.module.uihome.template.firebase.entities

import android.widget.LinearLayout
import g3.videov2.module.uihome.template.adapter.StoriesPagerVideoAdapter
import g3.videov2.module.uihome.template.view.SearchTemplate

class DataVideo(
    var database: Database?,
    var positionItem: Int,
    var templateData: TemplateData?,
    var isSearch: Boolean,
    var listData: ArrayList<SearchTemplate.SearchData>?,
    var type: StoriesPagerVideoAdapter.TypeStory?,
    var viewAds: LinearLayout?,
    var positionClick: Int?,
    var indexList: Int?,

    )
