/*
 * Binds the stickers in stickerModel.list to fixed-size cells, one cell per list entry. Each bind
 * sizes the cell, builds a short title from the folder and index, and uses Glide to load an
 * animated cover from a link built by APIFactory. It also sets the download and VIP badges from
 * the entry's flags. Taps go to the listener from getOnItemClick with the bound position.
 * stickerModel.list must be non-null, because both binding and getItemCount use !!.
 */
package g3.videoeditor.apdapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView

import g3.videoeditor.R
import g3.videoeditor.database.APIFactory
import g3.videoeditor.database.StickerModel
import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

class AddStickerAdapter(
    private val activity: Activity,
    private val stickerModel: StickerModel,
    private val widthItem: Int,
    private val heightView: Int
) : BaseAdapter() {

    //-------------------------------------------------------------------viewholder----------------------------------------------------------------------------------------------------
    class ViewHolder(view: View) : BaseViewHolder(view) {
        val txtTitle: TextView = view.findViewById(R.id.txtTitle)

        val rootView: FrameLayout = view.findViewById(R.id.rootView)
        val viewSelect: FrameLayout = view.findViewById(R.id.viewSelect)
        val layoutIconDownload: LinearLayout = view.findViewById(R.id.layoutIconDownload)
        val layoutIconVip: LinearLayout = view.findViewById(R.id.layoutIconVip)
        val viewIsDownloading: FrameLayout = view.findViewById(R.id.viewIsDownloading)
        val imageView: ShapeableImageView = view.findViewById(R.id.imageView)
        val iconDownload: ImageView = view.findViewById(R.id.iconDownload)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_add_sticker, viewGroup, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, position: Int) {
        val vHolder: ViewHolder = baseViewHolder as ViewHolder

        // Every cell gets the width and height passed to the constructor, whatever the sticker's
        // own size.
        vHolder.rootView.layoutParams.width = widthItem
        vHolder.rootView.layoutParams.height = heightView

        // xử lý sự kiện click trên các view
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            vHolder.rootView,
            OnCustomClickListener { v, event ->
                getOnItemClick()?.OnItemClick(position)
            })

        //-----------------------------------------------------------------text view----------------------------------------------------------------
        val list = stickerModel.list!!

        val index = list[position].index
        val folderName = "${list[position].folder}"
        // The title is the first two characters of the folder plus the index, e.g. folder "animal"
        // with index 3 gives "an3". A null folder becomes "null" through the template and gives
        // "nu3". Folders of two characters or fewer are used whole, e.g. "ab3".
        if (folderName.length > 2) {
            vHolder.txtTitle.text =
                folderName.subSequence(0, 2).toString() + index
        } else {
            vHolder.txtTitle.text = folderName + index
        }

        val linkDownload =
            APIFactory.getLinkDownloadStickerCover(stickerModel, list[position], index)

        // no_image is shown until the GIF is ready, and fitCenter scales the GIF to fit inside the
        // image view without cropping.
        Glide.with(activity)
            .asGif()
            .load(linkDownload)
            .fitCenter()
            .placeholder(R.drawable.no_image)
            .into(vHolder.imageView)

        // Show view theo trạng thái download
        if (list[position].isDownloaded) {
            vHolder.layoutIconDownload.visibility = View.GONE
            vHolder.viewIsDownloading.visibility = View.GONE
        } else {
            if (list[position].isStartDownload) {
                vHolder.layoutIconDownload.visibility = View.GONE
                vHolder.viewIsDownloading.visibility = View.VISIBLE
            } else {
                vHolder.layoutIconDownload.visibility = View.VISIBLE
                vHolder.viewIsDownloading.visibility = View.GONE
            }
        }

        // Both branches set the visibility, so a recycled cell never keeps the previous item's VIP
        // badge.
        if (!list[position].isVip) {
            vHolder.layoutIconVip.visibility = View.GONE
        } else {
            vHolder.layoutIconVip.visibility = View.VISIBLE
        }
        // Selection is always hidden on bind, so no highlight carries over from a recycled cell.
        vHolder.viewSelect.visibility = View.GONE
    }

    override fun getItemCount(): Int {
        return stickerModel.list!!.size
    }
}
