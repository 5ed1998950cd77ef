/*
 * RecyclerView adapter for a GIF gallery that mixes normal items with ad slots. container checks
 * each GifModel's typeItem: TYPE_ADS rows hide the item layout and host one of two ad views
 * supplied by the caller. Other rows show the name, a bitmap thumbnail and the pick state. Ad
 * views come from setViewAds, with even positions taking viewAds1 and odd positions viewAds2. The
 * shared isSelected flag changes how every item row draws and whether a tap waits for the scale
 * effect.
 */
package g3.videov2.module.uihome.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.card.MaterialCardView

import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.entities.GifModel
import g3.videov2.module.uihome.template.firebase.entities.ListDatum
import g3.videov2.module.uihome.utils.UiHomeAppUtils

import kotlinx.android.extensions.LayoutContainer

class GalleryGifAdapter(
    private var mListData: ArrayList<GifModel>,
    private val onSelectVideo: (position: Int) -> Unit,
    private val onLongTouchVideo: (position: Int) -> Unit

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Pick mode for all rows; each item's own choice is GifModel.selected.
     */
    var isSelected = false
    var viewAds1 : LinearLayout? = null
    var viewAds2 : LinearLayout? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.gallery_item_gif, parent, false)
        return VideoHolder(view)
    }

    /**
     * Both arguments must be LinearLayout instances; any other ViewGroup makes the cast throw
     * ClassCastException.
     */
    fun setViewAds(viewAds1: ViewGroup, viewAds2 : ViewGroup){
        this.viewAds1 = viewAds1 as LinearLayout?
        this.viewAds2 = viewAds2 as LinearLayout?
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: GifModel = mListData[position]
        if (holder is VideoHolder) {
            holder.container(item, position)
        }
    }


    override fun getItemCount(): Int {
        return mListData.size
    }


    inner class VideoHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun container(item: GifModel, position: Int) {

            // Ad rows take a separate path and never get click listeners or a thumbnail.
            if (item.typeItem == ListDatum.TypeTemplate.TYPE_ADS){
                Log.d("LOC_VP_ADS", "container" )
                loadAds(itemView,position)
            }else {
                loadItem(item, position)
            }

        }

        private fun loadItem(item: GifModel, position: Int) {
            // A recycled holder may last have shown an ad, so the item layout is shown and the ad
            // container hidden on every item bind.
            containerView.findViewById<LinearLayout>(R.id.galleryItemGifLayoutItem).isVisible = true
            containerView.findViewById<LinearLayout>(R.id.llAdsMusic).isVisible = false
            containerView.findViewById<TextView>(R.id.galleryItemGifTvName).text =
                item.nameGif
            // The duration label is hidden for every GIF item.
            containerView.findViewById<TextView>(R.id.galleryItemGifTvDuration).isVisible =
                false
            setImageData(
                itemView.context, containerView.findViewById<ImageView>(R.id.galleryItemGifImgThumb),
                item.pathGif
            )

            // In pick mode the tick icon appears and galleryItemGifImg is swapped for
            // galleryItemGifImgWhite; the else branch reverses all three so recycled rows reset.
            if (isSelected) {
                containerView.findViewById<ImageView>(R.id.galleryItemGifImgPick).isVisible = true
                containerView.findViewById<ImageView>(R.id.galleryItemGifImg).isVisible = false
                containerView.findViewById<ImageView>(R.id.galleryItemGifImgWhite).isVisible = true

                // Reads the flag through mListData at the bound position, which is the same object
                // as item at bind time.
                if (mListData[position].selected) {
                    containerView.findViewById<ImageView>(R.id.galleryItemGifImgPick)
                        .setImageResource(R.drawable.ui_gallery_ic_pick_select)
                    containerView.findViewById<MaterialCardView>(R.id.galleryItemGifMCV)
                        .setStrokeColor(Color.parseColor("#CEBCFF"))
                } else {
                    containerView.findViewById<ImageView>(R.id.galleryItemGifImgPick)
                        .setImageResource(R.drawable.gallery_ic_un_pick)
                    containerView.findViewById<MaterialCardView>(R.id.galleryItemGifMCV)
                        .setStrokeColor(Color.parseColor("#1AFFFFFF"))
                }

            } else {
                containerView.findViewById<ImageView>(R.id.galleryItemGifImgPick).isVisible = false
                containerView.findViewById<ImageView>(R.id.galleryItemGifImg).isVisible = true
                containerView.findViewById<ImageView>(R.id.galleryItemGifImgWhite).isVisible = false
                containerView.findViewById<MaterialCardView>(R.id.galleryItemGifMCV)
                    .setStrokeColor(Color.parseColor("#1AFFFFFF"))
            }
            // Outside pick mode, a tap runs scaleWhenClick and calls onSelectVideo 100 ms later;
            // in pick mode the call is immediate.
            containerView.findViewById<LinearLayout>(R.id.galleryItemGifLayoutItem)
                .setOnClickListener {
                    if (!isSelected) {
                        UiHomeAppUtils().scaleWhenClick(containerView.findViewById<LinearLayout>(R.id.galleryItemGifLayoutItem))
                        Handler(Looper.getMainLooper()).postDelayed({
                            onSelectVideo(position)
                        }, 100L)
                    } else {
                        onSelectVideo(position)
                    }
                }

            // Returning true consumes the long press, so the click listener above does not also
            // fire.
            containerView.findViewById<LinearLayout>(R.id.galleryItemGifLayoutItem)
                .setOnLongClickListener {
                    onLongTouchVideo(position)
                    true
                }
        }
        /**
         * A view can have only one parent, so the chosen ad view is taken out of wherever it sits,
         * possibly an earlier ad row, before being added here. Position parity picks the view:
         * rows 4 and 5 get viewAds1 and viewAds2. Binding a later even row therefore pulls
         * viewAds1 out of the earlier even row, so at most two rows hold an ad at once.
         */
        private fun loadAds(rowView: View, position: Int) {
            containerView.findViewById<LinearLayout>(R.id.galleryItemGifLayoutItem).isVisible =
                false
            viewAds1
            var viewAds : LinearLayout? = null
            if (position % 2 ==0){
                viewAds = viewAds1
                val adsLayout: ViewGroup = rowView.findViewById<LinearLayout>(R.id.llAdsMusic)
                // The container is emptied first so a recycled ad row never holds two ad views.
                if (adsLayout.childCount > 0) {
                    adsLayout.removeAllViews()
                }
                if (viewAds?.parent != null) {
                    (viewAds?.parent as ViewGroup).removeView(viewAds)
                }
            }else {
                viewAds = viewAds2
                val adsLayout: ViewGroup = rowView.findViewById<LinearLayout>(R.id.llAdsMusic)
                if (adsLayout.childCount > 0) {
                    adsLayout.removeAllViews()
                }
                if (viewAds?.parent != null) {
                    (viewAds.parent as ViewGroup).removeView(viewAds)
                }
            }
            // When setViewAds was never called, viewAds is null, nothing is added, and the item
            // layout stays hidden, leaving the row blank.
            if (viewAds != null) {
                rowView.findViewById<LinearLayout>(R.id.llAdsMusic)
                    .addView(viewAds)
                rowView.findViewById<LinearLayout>(R.id.llAdsMusic)
                    .isVisible = true
            }
        }

        /**
         * Loads the file as a bitmap at IMMEDIATE priority and sets it on the view in
         * onResourceReady. The target belongs to the view, so a rebind cancels the row's earlier
         * request, and a cleared bitmap is taken off the view.
         */
        private fun setImageData(context: Context, imageView: ImageView, path: String) {
            Glide.with(context)
                .asBitmap()
                .load(path)
                .priority(Priority.IMMEDIATE)
                .into(object : CustomViewTarget<ImageView, Bitmap>(imageView) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        imageView.setImageBitmap(resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                    }

                    override fun onResourceCleared(placeholder: Drawable?) {
                        imageView.setImageDrawable(placeholder)
                    }
                })
        }
    }


}
