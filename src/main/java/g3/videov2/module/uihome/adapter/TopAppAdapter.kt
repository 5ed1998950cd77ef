/*
 * Lists TopAppDataModel entries by name and a Glide-loaded icon.
 */
package g3.videov2.module.uihome.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.entities.TopAppDataModel

/**
 * mListData is held, not copied, so changes to it need a notify call from the owner.
 */
class TopAppAdapter(
    private val mListData: ArrayList<TopAppDataModel>,
    private val onClick: (packageName: String) -> Unit
) : RecyclerView.Adapter<TopAppAdapter.TopAppHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopAppHolder =
        TopAppHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_top_app, parent, false))

    override fun onBindViewHolder(holder: TopAppHolder, position: Int) {
        val item = mListData[position]
        holder.itemView.findViewById<TextView>(R.id.itemTopAppTvName).text = item.topAppName
        Glide.with(holder.itemView.context).load(item.topAppIcon)
            .into(holder.itemView.findViewById<ImageView>(R.id.itemTopAppImgIcon))
        // Captures the bound item and passes on only topAppPackageName, not the model or the
        // position.
        holder.itemView.setOnClickListener { onClick(item.topAppPackageName) }
    }

    override fun getItemCount(): Int = mListData.size

    class TopAppHolder(view: View) : RecyclerView.ViewHolder(view)
}
