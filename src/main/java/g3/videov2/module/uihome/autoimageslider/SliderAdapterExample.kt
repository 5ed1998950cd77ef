/*
 * Adapter over its own copy of SliderItem entries. Each page is a full-size ImageView built in
 * code and filled by Glide from imageUrl, scaled to fit whole.
 */
package g3.videov2.module.uihome.autoimageslider

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

/**
 * One page per item, showing its image whole.
 */
class SliderAdapterExample(private val context: Context) : RecyclerView.Adapter<SliderAdapterExample.SliderAdapterVH>() {
    private val mSliderItems: ArrayList<SliderItem> = ArrayList()

    /**
     * Copies the contents, so later changes to the caller's list show only after another
     * renewItems call. It then refreshes all pages.
     */
    fun renewItems(sliderItems: ArrayList<SliderItem>) {
        mSliderItems.clear()
        mSliderItems.addAll(sliderItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SliderAdapterVH {
        val imageView = ImageView(context)
        // ViewPager2 requires MATCH_PARENT on both sides for its pages.
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        return SliderAdapterVH(imageView)
    }

    override fun onBindViewHolder(holder: SliderAdapterVH, position: Int) {
        Glide.with(context).load(mSliderItems[position].imageUrl).fitCenter().into(holder.imageView)
    }

    override fun getItemCount(): Int = mSliderItems.size

    class SliderAdapterVH(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
