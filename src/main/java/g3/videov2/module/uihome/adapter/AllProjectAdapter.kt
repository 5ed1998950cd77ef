/*
 * RecyclerView adapter that shows saved projects as rows with a square thumbnail, title, update
 * time and duration. Each bind looks up the item by position, and VideoHolder.container fills the
 * row. The shared isSelected flag switches every row into pick mode, where each item's own
 * isSelect chooses the tick icon and border colour. Taps run scaleWhenClick and fire onItemClick
 * 100 ms later, while long presses report the position at once. Changes to isSelected or isSelect
 * show only on rows that are bound again, because nothing here notifies the list.
 */
package g3.videov2.module.uihome.adapter

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView

import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.entities.HomeProject
import g3.videov2.module.uihome.utils.UiHomeAppUtils

import kotlinx.android.extensions.LayoutContainer

class AllProjectAdapter(
    private var mListData: ArrayList<HomeProject>, private var width : Int,
    private var onItemClick: (item: HomeProject, position: Int) -> Unit,
    private val onLongTouchVideo: (position: Int) -> Unit

) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    /**
     * Pick mode for the whole list, not a per-item flag; per-item choice lives in
     * HomeProject.isSelect.
     */
    var isSelected = false

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_all_project_home, parent, false)
        return VideoHolder(view)
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val item: HomeProject = mListData[position]
        if (holder is VideoHolder) {
            holder.container(item, position)
        }

    }


    override fun getItemCount(): Int {
        return mListData.size
    }


    inner class VideoHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun container(item: HomeProject, position: Int) {
            // The thumbnail side is about 2/9 of the width passed in, so a width of 1080 gives 240
            // px.
            val widthThumb = width * 0.22222222f
            val imgThumb = containerView.findViewById<RoundedImageView>(R.id.galleryItemProjectgThumb)
            // The thumbnail is sized square before Glide loads into the same view.
            updateView(imgThumb, widthThumb.toInt())
            Glide.with(itemView.context)
                .load(item.path)
                .into(containerView.findViewById<ImageView>(R.id.galleryItemProjectgThumb))
            containerView.findViewById<TextView>(R.id.txtTitleProject).text = item.title
            containerView.findViewById<TextView>(R.id.txtTimeUpdateProject).text =
                itemView.context.getString(R.string.Update_last_time) + " " + item.timeUpdate
            containerView.findViewById<TextView>(R.id.txtTimeVideo).text = item.timeVideo
            // Every branch sets both the pick icon's visibility and the border colour, because
            // holders are recycled and any value left unset would carry over from the row bound
            // before.
            if (isSelected) {
                containerView.findViewById<ImageView>(R.id.galleryItemVideoImgPick).isVisible = true

                if (item.isSelect) {
                    containerView.findViewById<ImageView>(R.id.galleryItemVideoImgPick)
                        .setImageResource(R.drawable.ui_gallery_ic_pick_select)
                    containerView.findViewById<RoundedImageView>(R.id.galleryItemProjectgThumb)
                        .setBorderColor(Color.parseColor("#CEBCFF"))
                } else {
                    containerView.findViewById<ImageView>(R.id.galleryItemVideoImgPick)
                        .setImageResource(R.drawable.gallery_ic_un_pick)
                    containerView.findViewById<RoundedImageView>(R.id.galleryItemProjectgThumb)
                        .setBorderColor(Color.parseColor("#1AFFFFFF"))
                }

            } else {
                containerView.findViewById<ImageView>(R.id.galleryItemVideoImgPick).isVisible = false
                containerView.findViewById<RoundedImageView>(R.id.galleryItemProjectgThumb)
                    .setBorderColor(Color.parseColor("#1AFFFFFF"))
            }
            // The position is captured at bind time, and the callback waits 100 ms after
            // scaleWhenClick runs.
            itemView.setOnClickListener {
                UiHomeAppUtils().scaleWhenClick(itemView)
                Handler(Looper.getMainLooper()).postDelayed({
                    onItemClick(item, position)
                }, 100)
            }

            // Returning true consumes the long press, so no click follows it.
            itemView.setOnLongClickListener {
                onLongTouchVideo(position)
                true
            }
        }

        /**
         * Changes the view's existing params object in place, making the view width by width
         * pixels.
         */
        private fun updateView(v: View, width: Int) {
            val params = v.layoutParams
            params.width = width
            params.height = width
        }

    }
}
