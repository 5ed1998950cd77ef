/*
 * Binds a list of any element type to text rows, using the text lambda to get each row's string.
 * The three subclasses only choose the element type and the lambda: trending names, matched search
 * titles and cached strings. Only the cached-strings adapter gets a remove callback. Taps pass on
 * the string, not the position.
 */
package g3.videov2.module.uihome.template.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.template.firebase.entities.SearchTrending
import g3.videov2.module.uihome.template.view.SearchTemplate

/**
 * A list of texts of the search panel; a tap hands the text on, and the remove icon (when there
 * is a remove callback) drops the row.
 */
open class TextItemAdapter<T>(
    private val list: ArrayList<T>,
    private val text: (T) -> String,
    private val onClick: (String) -> Unit,
    private val onRemove: ((String) -> Unit)? = null
) : RecyclerView.Adapter<TextItemAdapter.TextHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TextHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_text, parent, false))

    override fun onBindViewHolder(holder: TextHolder, position: Int) {
        // The string is computed once per bind and captured by both listeners, so a tap reports
        // the text that was shown.
        val value = text(list[position])
        holder.itemView.findViewById<TextView>(R.id.itemSearchTv).text = value
        holder.itemView.setOnClickListener { onClick(value) }
        val remove = holder.itemView.findViewById<ImageView>(R.id.itemSearchImgRemove)
        // Hidden for adapters built without onRemove.
        remove.isVisible = onRemove != null
        // The adapter never changes the list itself; a row disappears only if onRemove takes the
        // item out of this same list, and the full refresh then redraws every row.
        remove.setOnClickListener {
            onRemove?.invoke(value)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = list.size

    class TextHolder(view: View) : RecyclerView.ViewHolder(view)
}

class SearchTemplateAdapter(list: ArrayList<SearchTrending>, onClick: (String) -> Unit) :
    TextItemAdapter<SearchTrending>(list, { it.name }, onClick)

class TitleSearchAdapter(list: ArrayList<SearchTemplate.SearchData>, onClick: (String) -> Unit) :
    TextItemAdapter<SearchTemplate.SearchData>(list, { it.nameTitle }, onClick)

class TitleCacheSearchAdapter(list: ArrayList<String>, onClick: (String) -> Unit, onRemove: (String) -> Unit) :
    TextItemAdapter<String>(list, { it }, onClick, onRemove)
