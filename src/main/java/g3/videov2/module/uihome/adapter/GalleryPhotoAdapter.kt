/*
 * Binds GifModel items into a shared cell layout with name and Glide thumbnail, hiding the
 * duration and galleryItemGifImg views. When selected is true, every cell shows the white overlay
 * and a pick icon that follows item.selected. Taps and long taps report the holder's position at
 * the moment of the touch.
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
import g3.videov2.module.uihome.entities.GifModel

/**
 * Photo grid; selected puts every cell into pick mode.
 */
class GalleryPhotoAdapter(
    private val mListData: ArrayList<GifModel>,
    private val onSelect: (position: Int) -> Unit,
    private val onLongTouch: (position: Int) -> Unit
) : RecyclerView.Adapter<GalleryPhotoAdapter.PhotoHolder>() {
    /**
     * Read only while binding, so the caller must rebind, for example with notifyDataSetChanged,
     * before visible cells change.
     */
    var selected = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoHolder =
        PhotoHolder(LayoutInflater.from(parent.context).inflate(R.layout.gallery_item_gif, parent, false))

    override fun onBindViewHolder(holder: PhotoHolder, position: Int) {
        val item = mListData[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.galleryItemGifTvName).text = item.nameGif
        view.findViewById<View>(R.id.galleryItemGifTvDuration).isVisible = false
        view.findViewById<View>(R.id.galleryItemGifImg).isVisible = false
        Glide.with(view.context).load(item.pathGif).into(view.findViewById(R.id.galleryItemGifImgThumb))
        val pick = view.findViewById<ImageView>(R.id.galleryItemGifImgPick)
        pick.isVisible = selected
        pick.setImageResource(if (item.selected) R.drawable.ui_gallery_ic_pick_select else R.drawable.gallery_ic_un_pick)
        view.findViewById<View>(R.id.galleryItemGifImgWhite).isVisible = selected
        val layoutItem = view.findViewById<View>(R.id.galleryItemGifLayoutItem)
        // adapterPosition is read at click time, so moves after binding still give the current
        // index. It is NO_POSITION (-1) while an update is pending.
        layoutItem.setOnClickListener { onSelect(holder.adapterPosition) }
        layoutItem.setOnLongClickListener {
            onLongTouch(holder.adapterPosition)
            // Returning true consumes the long press, so no click follows it.
            true
        }
    }

    override fun getItemCount(): Int = mListData.size

    class PhotoHolder(view: View) : RecyclerView.ViewHolder(view)
}
