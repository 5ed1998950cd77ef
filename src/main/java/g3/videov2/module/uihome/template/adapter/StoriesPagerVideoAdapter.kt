package g3.videov2.module.uihome.template.adapter

import android.content.Context
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import g3.videov2.module.uihome.template.firebase.entities.DataVideo
import g3.videov2.module.uihome.template.firebase.entities.Database
import g3.videov2.module.uihome.template.firebase.entities.TemplateData
import g3.videov2.module.uihome.template.view.SearchTemplate
import g3.videov2.module.uihome.template.view.fragment.StoryVideoViewFragment
import g3.videov2.module.uihome.utils.MyApp

/**
 * The story pages, in the grid's order (newest first for a folder, as found for a search). With
 * an ad view, an ad page goes before every MyApp.sizeTemplateAds-th template. onAds reports at
 * once how many ad pages come before the tapped template, so its page is positionClick + countAds.
 */
class StoriesPagerVideoAdapter(
    context: Context, fm: FragmentManager, lifecycle: Lifecycle,
    database: Database, templateData: TemplateData, isSearch: Boolean,
    listData: ArrayList<SearchTemplate.SearchData>, viewAds: LinearLayout?,
    positionClick: Int, onAds: (isClickAds: Boolean, countAds: Int) -> Unit
) : FragmentStateAdapter(fm, lifecycle) {
    enum class TypeStory { TYPE_ITEM, TYPE_ADS }

    private val fragments = ArrayList<StoryVideoViewFragment>()

    init {
        val size = if (isSearch) listData.size else database.listData?.size ?: 0
        var countAds = 0
        for (k in 0 until size) {
            if (viewAds != null && MyApp.sizeTemplateAds > 0 && k > 0 && k % MyApp.sizeTemplateAds == 0) {
                fragments.add(StoryVideoViewFragment.newInstance(
                    DataVideo(database, 0, templateData, isSearch, listData, TypeStory.TYPE_ADS, viewAds, positionClick, -1)
                ))
                if (k <= positionClick) countAds++
            }
            val positionItem = if (isSearch) k else size - 1 - k
            fragments.add(StoryVideoViewFragment.newInstance(
                DataVideo(database, positionItem, templateData, isSearch, listData, TypeStory.TYPE_ITEM, viewAds, positionClick, k)
            ))
        }
        onAds(false, countAds)
    }

    fun getFragments(): List<StoryVideoViewFragment> = fragments

    fun getItem(position: Int): StoryVideoViewFragment = fragments[position]

    override fun createFragment(position: Int): Fragment = fragments[position]

    override fun getItemCount() = fragments.size
}
