/*
 * Lists filter entries from a GlFilterModel list as cards sized by the width and height passed to
 * the constructor, and tracks one selected row by its index. Each bind sizes the card, a square
 * preview mWidthItem on each side and a selection mark half that size, then shows the name and
 * picks the selected or default preview. A tap on an unselected row runs selectPosition, which
 * redraws the old and new rows, and then hands the index to onSelectedFilter.
 */
package g3.videov2.module.toolsvideo.filtergpuv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.filtergpuv.entities.GlFilterModel
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils.Companion.resizeViewByPixel

import java.util.ArrayList

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.tools_video_item_filter_gl_filter.view.*

class FilterGlFilterAdapter(
    private var mListData: ArrayList<GlFilterModel>, val mWidthItem: Int,
    val mHeightItem: Int, private val onSelectedFilter: (position: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Index of the highlighted row. -1 means none, so every row starts with its default preview
    // and with the selection views hidden.
    var mSelectedPosition = -1

    private var VIEW_TYPE_ORIGIN = 0
    private val VIEW_TYPE_FILTER = 1

    var viewType = VIEW_TYPE_ORIGIN

    // Inflates the same layout for every row, and the viewType argument is not consulted.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FilterHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.tools_video_item_filter_gl_filter,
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
            with(containerView) {
                // Sizes are applied on each bind, not once at creation, so recycled views always
                // match mWidthItem and mHeightItem.
                toolsVideoItemFilterGlFilterLayout.resizeViewByPixel(
                    mWidthItem,
                    mHeightItem
                )
                toolsVideoItemFilterGlFilterImg.resizeViewByPixel(mWidthItem, mWidthItem)
                // Half the item width, truncated to an integer: with mWidthItem at 150 the mark is
                // 75 by 75 px.
                toolsVideoFilterSelectedIMG.resizeViewByPixel(
                    (mWidthItem * 0.5F).toInt(),
                    (mWidthItem * 0.5F).toInt()
                )
                toolsVideoItemFilterGlFilterTv.text = item.name

                // Set again on every bind so the lambda holds this bind's position. Tapping the
                // row that is already selected neither reselects it nor calls back.
                itemView.setOnClickListener {
                    if (mSelectedPosition != position) {
                        selectPosition(position)
                        onSelectedFilter.invoke(position)
                    }

                }
                // Both branches set the preview and both selection views, since a recycled holder
                // may still show another row's selected state.
                if (position == mSelectedPosition) {
                    toolsVideoItemFilterGlFilterImg.setImageResource(item.resourceSelected)
                    toolsVideoFilterSelectedIMG.visibility = View.VISIBLE
                    toolsVideoItemFilterGlFilterImgSelected.visibility = View.VISIBLE
                } else {
                    toolsVideoItemFilterGlFilterImg.setImageResource(item.resourceDefault)
                    toolsVideoFilterSelectedIMG.visibility = View.GONE
                    toolsVideoItemFilterGlFilterImgSelected.visibility = View.GONE
                }
            }
        }

    }

    // mSelectedPosition is updated first so that both rebinds see it. Only the new and old rows are
    // redrawn. Calling this directly does not invoke onSelectedFilter.
    fun selectPosition(position: Int) {
        val oldSelected = mSelectedPosition
        mSelectedPosition = position
        notifyItemChanged(position)
        notifyItemChanged(oldSelected)
    }

}
