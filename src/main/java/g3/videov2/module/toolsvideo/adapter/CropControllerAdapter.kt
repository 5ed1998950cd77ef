/*
 * Shows the crop ratios as a horizontal row of RecyclerView items and tracks which one is
 * selected. On each bind, a row is sized from the screen width, labelled, given its thumbnail
 * through Glide, and styled as selected or not. Tapping a row that is not selected smooth-scrolls
 * the shared CenterLayoutManager to that row, reports the position through onRatioClick, stores it
 * in itemSelected, and rebinds every row. The first entry starts out selected.
 */
package g3.videov2.module.toolsvideo.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.github.florent37.viewanimator.ViewAnimator

import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.customview.CenterLayoutManager
import g3.videov2.module.toolsvideo.entities.VideoRatio
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

import kotlinx.android.extensions.LayoutContainer

class CropControllerAdapter(
    private val mContext: Context,
    private val mListRatio: ArrayList<VideoRatio>,
    private val centerLayoutManager: CenterLayoutManager,
    private val onRatioClick: (position: Int) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index of the highlighted ratio. It starts at 0, so the first entry is highlighted before any
     * tap, and only the click handler changes it.
     */
    private var itemSelected = 0;

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RatioAdapterViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.tools_video_item_crop_video, parent, false
            )
        )
    }

    override fun getItemCount() = mListRatio.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates RatioAdapterViewHolder, so every holder passes this
        // check.
        if (holder is RatioAdapterViewHolder) holder.bind(position)
    }

    inner class RatioAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        LayoutContainer {

        override val containerView: View
            get() = itemView

        @SuppressLint("SetTextI18n")
        fun bind(position: Int) {
            // Each row is one 5.5th of the screen width, truncated: a 1080 px wide screen gives
            // 1080 / 5.5 = 196.36, so 196 px.
            ToolsVideoUtils.resizeViewWidthByPixel(
                containerView.findViewById<LinearLayout>(R.id.toolsVideoItemCropLayoutRoot),
                (ToolsVideoUtils.getDisplayMetrics().widthPixels / 5.5f).toInt()
            )

            // Position 0 shows the localized "free" string instead of its own size. Any other
            // entry shows its numbers, for example width 16 and height 9 become "16 : 9".
            if (position == 0) {
                containerView.findViewById<TextView>(R.id.toolsVideoItemCropTvRatio).text =
                    mContext.resources.getString(R.string.tools_video_free)
            } else {
                containerView.findViewById<TextView>(R.id.toolsVideoItemCropTvRatio).text =
                    "${mListRatio[position].width} : ${mListRatio[position].height}"
            }
            Glide.with(mContext).load(mListRatio[position].thumb)
                .into(containerView.findViewById<ImageView>(R.id.toolsVideoItemCropImgThumb))

            // Both branches set the colour and the offset, because a recycled view may still carry
            // the look of the row it showed before. The selected row is lifted 10 px over 100 ms.
            if (position == itemSelected) {
                containerView.findViewById<TextView>(R.id.toolsVideoItemCropTvRatio)
                    .setTextColor(Color.parseColor("#877BAD"))
                containerView.findViewById<ImageView>(R.id.toolsVideoItemCropImgThumb)
                    .setColorFilter(Color.parseColor("#877BAD"))

                ViewAnimator.animate(containerView.findViewById<LinearLayout>(R.id.toolsVideoItemLayoutAnim))
                    .translationY(-10f)
                    .duration(100)
                    .start()
            } else {
                containerView.findViewById<TextView>(R.id.toolsVideoItemCropTvRatio)
                    .setTextColor(Color.parseColor("#FFFFFF"))
                containerView.findViewById<ImageView>(R.id.toolsVideoItemCropImgThumb)
                    .setColorFilter(Color.parseColor("#FFFFFF"))

                // Non-selected rows are moved back at once, without animation.
                containerView.findViewById<LinearLayout>(R.id.toolsVideoItemLayoutAnim).translationY = 0f
            }


            // The listener is set again on every bind and captures this position. Tapping the row
            // that is already selected does nothing, so onRatioClick is not called twice for the
            // same choice.
            itemView.setOnClickListener {
                if (itemSelected != position)
                    run {
                        val smoothScroller: CenterLayoutManager.CenterSmoothScroller =
                            CenterLayoutManager.CenterSmoothScroller(mContext)
                        smoothScroller.targetPosition = position
                        centerLayoutManager.startSmoothScroll(smoothScroller)

                        // The callback runs before itemSelected changes, so at that moment the
                        // adapter still holds the previous index.
                        onRatioClick.invoke(position)
                        itemSelected = position
                        // Rebinding everything removes the highlight from the old row and adds it
                        // to the new one.
                        notifyDataSetChanged()
                    }

            }

        }
    }

}
