/*
 * Binds each ItemEffect to a row showing its name, with the selected icon only at indexSelected. A
 * tap moves the selection and redraws just the old and new rows. indexSelected starts at 0, so the
 * first effect shows as chosen before any tap.
 */
package g3.version2.music

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import g3.module.voicechanger.manager.ItemEffect
import g3.videoeditor.R
import g3.videoeditor.apdapter.BaseAdapter
import g3.videoeditor.apdapter.BaseViewHolder

import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

/**
 * The voice effects; the chosen one shows its selected icon.
 */
class VoiceChangeAdapter(private val listItemEffect: ArrayList<ItemEffect>) : BaseAdapter() {
    var indexSelected = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_voice_effect, parent, false))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val itemEffect = listItemEffect[position]
        holder.itemView.findViewById<ImageView>(R.id.voiceEffectImg)
            .setImageDrawable(if (position == indexSelected) itemEffect.iconSelected else itemEffect.icon)
        holder.itemView.findViewById<TextView>(R.id.voiceEffectTxt).text = itemEffect.name

        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(holder.itemView, OnCustomClickListener { v, event ->
            val indexOld = indexSelected
            // bindingAdapterPosition is read when the tap happens, not captured at bind time, so
            // it stays correct if rows shift after binding.
            indexSelected = holder.bindingAdapterPosition
            // Both rows are refreshed: the old one loses its selected icon and the new one gains
            // it. Tapping the selected row just redraws it twice.
            notifyItemChanged(indexOld)
            notifyItemChanged(indexSelected)
        })
    }

    override fun getItemCount(): Int {
        return listItemEffect.size
    }
}
