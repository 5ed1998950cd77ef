/*
 * Shows one text row per title and marks the row at indexSelected as selected. A tap moves the
 * mark and reports the index, and setIndexSelected lets callers move the mark without a tap.
 */
package g3.videov2.module.uihome.template.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import g3.videov2.module.uihome.R

/**
 * The category titles above the template pages; the selected one is highlighted.
 */
class TitleTemplateVideoAdapter(
    private val list: ArrayList<String>,
    private val onClick: (Int) -> Unit
) : RecyclerView.Adapter<TitleTemplateVideoAdapter.TitleHolder>() {
    /**
     * Starts at 0, so the first title shows as selected before any tap.
     */
    private var indexSelected = 0

    fun setIndexSelected(position: Int) {
        indexSelected = position
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TitleHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_title_template, parent, false))

    override fun onBindViewHolder(holder: TitleHolder, position: Int) {
        val title = holder.itemView.findViewById<TextView>(R.id.itemTitleTemplateTv)
        title.text = list[position]
        title.isSelected = position == indexSelected
        holder.itemView.setOnClickListener {
            val index = holder.adapterPosition
            // Moves the mark before reporting, so the callback runs with the highlight already
            // moved; every row is rebound.
            setIndexSelected(index)
            onClick(index)
        }
    }

    override fun getItemCount() = list.size

    class TitleHolder(view: View) : RecyclerView.ViewHolder(view)
}
