/*
 * Binds HomeProject items as square thumbnails a quarter of the given width, with title and video
 * time. An item with both key and path empty gets the view-all icon and label. Clicks hand the
 * bound item itself to onItemClick. The pick and update-time views are always hidden.
 */
package g3.videov2.module.uihome.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.entities.HomeProject

/**
 * The home row of projects. The item with empty key and path is drawn as "view all".
 */
class HomeProjectAdapter(
    private val mListData: ArrayList<HomeProject>, private val width: Int,
    private val onItemClick: (item: HomeProject) -> Unit
) : RecyclerView.Adapter<HomeProjectAdapter.ProjectHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectHolder =
        ProjectHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_all_project_home, parent, false))

    override fun onBindViewHolder(holder: ProjectHolder, position: Int) {
        val item = mListData[position]
        val thumb = holder.itemView.findViewById<ImageView>(R.id.galleryItemProjectgThumb)
        // For example, width 1080 gives a 270 x 270 thumbnail.
        thumb.layoutParams.width = (width * 0.25f).toInt()
        thumb.layoutParams.height = (width * 0.25f).toInt()
        holder.itemView.findViewById<ImageView>(R.id.galleryItemVideoImgPick).isVisible = false
        // Both must be empty: an item with only an empty key still loads its path.
        val isViewAll = item.key.isEmpty() && item.path.isEmpty()
        if (isViewAll) {
            thumb.setImageResource(R.drawable.ui_home_ic_view_all)
            holder.itemView.findViewById<TextView>(R.id.txtTitleProject).setText(R.string.ui_home_view_all)
        } else {
            Glide.with(holder.itemView.context).load(item.path).into(thumb)
            holder.itemView.findViewById<TextView>(R.id.txtTitleProject).text = item.title
        }
        // Set for the view-all item too, showing its timeVideo as given.
        holder.itemView.findViewById<TextView>(R.id.txtTimeVideo).text = item.timeVideo
        holder.itemView.findViewById<View>(R.id.txtTimeUpdateProject).isVisible = false
        // Captures the item rather than the position, so the callback gets what was bound.
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    override fun getItemCount(): Int = mListData.size

    class ProjectHolder(view: View) : RecyclerView.ViewHolder(view)
}
