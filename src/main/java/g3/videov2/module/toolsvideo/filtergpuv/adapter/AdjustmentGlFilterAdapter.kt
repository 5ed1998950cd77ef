/*
 * Lists adjustment filter entries from a GlFilterModel list in a RecyclerView, with each entry one
 * sixth of the screen width, and tracks one selected row by its index. A tap on an unselected row
 * first goes through selectPosition, which stores the new index and redraws the old and new rows,
 * and only then passes the index to onSelectedFilter. bind reads mSelectedPosition to choose
 * either the selected icon with white text or the default icon with muted text.
 */
package g3.videov2.module.toolsvideo.filtergpuv.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.filtergpuv.entities.GlFilterModel
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils.Companion.resizeViewWidthByPixel

import java.util.ArrayList

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.tools_video_item_adjustment_gl_filter.view.*

class AdjustmentGlFilterAdapter(
    private var mListData: ArrayList<GlFilterModel>,
    private val onSelectedFilter: (position: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Index of the highlighted row. -1 means none, so no bind matches it and every row starts in
    // the default look. Only selectPosition writes it.
    var mSelectedPosition = -1

    // Every row uses the same layout and holder, and the viewType argument is not consulted.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FilterHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.tools_video_item_adjustment_gl_filter,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = mListData[position]
        when (holder) {
            is FilterHolder -> holder.bind(model, position)
        }

    }

    override fun getItemCount() = mListData.size


    inner class FilterHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(item: GlFilterModel, position: Int) {
            // Integer division: on a display 1080 px wide each item is 180 px wide, so six items
            // fill the width.
            val widthItem = ToolsVideoUtils.displayMetrics.widthPixels/6
            with(containerView) {

                toolsVideoItemGlFilterLayout.resizeViewWidthByPixel(widthItem)
                // The listener is set again on each bind, so it holds the position from the latest
                // bind. Tapping the row that is already selected does nothing and does not call
                // back.
                itemView.setOnClickListener {
                    if (mSelectedPosition != position) {
                        selectPosition(position)
                        onSelectedFilter.invoke(position)
                    }

                }
                toolsVideoItemGlFilterTv.text = item.title
                // Both branches set the image and the text color because holders are recycled.
                // Skipping one would leave an earlier row's look on this view.
                if (position == mSelectedPosition) {

                    toolsVideoItemGlFilterImg.setImageResource(item.resourceSelected)
                    toolsVideoItemGlFilterTv.setTextColor(Color.parseColor("#FFFFFF"))
                } else {

                    toolsVideoItemGlFilterImg.setImageResource(item.resourceDefault)
                    toolsVideoItemGlFilterTv.setTextColor(Color.parseColor("#877BAD"))
                }
            }
        }

    }

    // Changes the selection without calling onSelectedFilter. The click path calls the callback
    // after this returns.
    fun selectPosition(position: Int) {
        val oldSelected = mSelectedPosition
        mSelectedPosition = position
        notifyItemChanged(position)
        notifyItemChanged(oldSelected)
    }

}
