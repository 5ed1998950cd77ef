/*
 * Two grid adapters share CoverAdsAdapter, which binds each row either as a full-width ad slot or
 * as a cover with a label and a tap handler. The subclasses only answer isAds, coverUrl, label and
 * click for a position. DataTemplateAdapter reads a folder's ListDatum list and builds each cover
 * URL from startLink, a folder name and a one-based index. DataTemplateSearchAdapter reads search
 * hits that already carry their folder and index.
 */
package g3.videov2.module.uihome.template.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.template.firebase.entities.Database
import g3.videov2.module.uihome.template.firebase.entities.ListDatum
import g3.videov2.module.uihome.template.view.SearchTemplate

/**
 * A grid of template covers with ad rows across the full width. The two shared ad views take
 * turns: a view can have one parent, so it leaves its old row before it joins a new one. Without
 * ad views the ad rows stay empty and take no room.
 */
abstract class CoverAdsAdapter(private val count: () -> Int) : RecyclerView.Adapter<CoverAdsAdapter.CoverHolder>() {
    private var viewAds1: LinearLayout? = null
    private var viewAds2: LinearLayout? = null
    /**
     * Counts the ad rows bound so far and is never reset, so which ad view a row gets depends on
     * the order of binding, not on the row's position.
     */
    private var countAdsRow = 0

    abstract fun isAds(position: Int): Boolean
    abstract fun coverUrl(position: Int): String
    abstract fun label(position: Int): String
    abstract fun click(position: Int)

    fun setViewAds(ads1: LinearLayout, ads2: LinearLayout) {
        viewAds1 = ads1
        viewAds2 = ads2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CoverHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_data_template, parent, false))

    override fun onBindViewHolder(holder: CoverHolder, position: Int) {
        val view = holder.itemView
        val ads = isAds(position)
        (view.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = ads
        val layoutAds = view.findViewById<LinearLayout>(R.id.itemDataTemplateLayoutAds)
        // A recycled holder may still contain an ad view from an earlier bind, so it is emptied
        // first.
        layoutAds.removeAllViews()
        view.findViewById<View>(R.id.itemDataTemplateLayoutItem).isVisible = !ads
        if (ads) {
            // Even-numbered binds take viewAds1 and odd-numbered binds take viewAds2: the first,
            // third and fifth ad rows bound get viewAds1.
            val viewAds = if (countAdsRow++ % 2 == 0) viewAds1 else viewAds2
            (viewAds?.parent as? ViewGroup)?.removeView(viewAds)
            viewAds?.let { layoutAds.addView(it) }
            layoutAds.isVisible = viewAds != null
            view.setOnClickListener(null)
        } else {
            layoutAds.isVisible = false
            view.findViewById<TextView>(R.id.itemDataTemplateTvType).text = label(position)
            Glide.with(view.context).load(coverUrl(position)).diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view.findViewById<ImageView>(R.id.itemDataTemplateImgCover))
            // Reads adapterPosition at tap time, so the position is current even if rows have
            // moved since the bind.
            view.setOnClickListener { click(holder.adapterPosition) }
        }
    }

    /**
     * The count comes from the subclass's list through the constructor lambda and is read again on
     * every call.
     */
    override fun getItemCount() = count()

    class CoverHolder(view: View) : RecyclerView.ViewHolder(view)
}

/**
 * The templates of one folder, newest first; a tap reports the position among the templates
 * (ad rows not counted). Positions are counted here, since the folder and "All" pages share the
 * template objects.
 */
class DataTemplateAdapter(
    private val startLink: String,
    private val database: Database,
    private val list: ArrayList<ListDatum>,
    private val onClick: (Int, ListDatum) -> Unit
) : CoverAdsAdapter({ list.size }) {
    override fun isAds(position: Int) = list[position].typeItem == ListDatum.TypeTemplate.TYPE_ADS

    // Counts the templates before the given position; for rows template, ad, template, template,
    // position 3 gives 2.
    private fun indexNoAds(position: Int) = list.subList(0, position).count { it.typeItem == ListDatum.TypeTemplate.TYPE_ITEM }

    override fun coverUrl(position: Int): String {
        val item = list[position]
        // Counts templates from the end of the list: with 5 templates, indexNoAds 0 gives
        // indexServer 4, and the path ends in /5/cover.jpg.
        val indexServer = list.count { it.typeItem == ListDatum.TypeTemplate.TYPE_ITEM } - 1 - indexNoAds(position)
        // In the "All" folder each item names its own folder and index, so the path is built from
        // the item instead of from its place in this list.
        return if (database.nameFolder == "All") startLink + item.nameFolder + "/" + (item.indexAmazon + 1) + "/cover.jpg"
        else startLink + database.nameFolder + "/" + (indexServer + 1) + "/cover.jpg"
    }

    override fun label(position: Int) = list[position].type.toString()

    // Reports the position among templates only, plus the item itself.
    override fun click(position: Int) = onClick(indexNoAds(position), list[position])
}

class DataTemplateSearchAdapter(
    private val startLink: String,
    private val databases: ArrayList<Database>,
    private val list: ArrayList<SearchTemplate.SearchData>,
    private val onClick: (Int) -> Unit
) : CoverAdsAdapter({ list.size }) {
    override fun isAds(position: Int) = list[position].typeItem == ListDatum.TypeTemplate.TYPE_ADS

    // A search hit already carries its folder and its position in that folder, so no counting is
    // needed; adding 1 makes the index one-based.
    override fun coverUrl(position: Int) =
        startLink + list[position].nameFolder + "/" + (list[position].positionListData + 1) + "/cover.jpg"

    override fun label(position: Int) = list[position].nameTitle

    // Passes the hit's stored indexNoAds, not the adapter position.
    override fun click(position: Int) = onClick(list[position].indexNoAds)
}
