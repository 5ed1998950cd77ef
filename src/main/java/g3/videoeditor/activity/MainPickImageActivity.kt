/*
 * Fills listPhoto once from MediaStore, newest first, and shows it in a grid. Taps toggle paths in
 * listSelected, whose order numbers the thumbnails and decides which slot each photo goes to.
 * listTemplateModel doubles as the mode flag: non-null means template mode. In that mode picks are
 * capped at the free slot count, and Done is refused until every slot is filled. Each tap redraws
 * the grid and the title count.
 */
package g3.videoeditor.activity

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk

import g3.module.pickimage.entities.ItemTemplateModel
import g3.module.pickimage.entities.ListTemplateModel
import g3.module.pickimage.entities.TypeTemplateModel
import g3.videoeditor.R
import g3.videoeditor.apdapter.BaseAdapter
import g3.videoeditor.apdapter.BaseViewHolder

import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

import mylibsutil.util.T

/**
 * Picks photos from the device. With KEY_PICK_IMAGE = PICK_MULTIPLE_PHOTO it returns the picked
 * paths under KEY_GET_IMAGE. With PICK_MULTIPLE_PHOTO_FOR_TEMPLATE it fills, in order, the PHOTO
 * slots of the template list kept in Hawk that are not locked, writes the list back and returns
 * the extra PICK_MULTIPLE_PHOTO_FOR_TEMPLATE.
 */
class MainPickImageActivity : AppCompatActivity() {
    private val listPhoto = ArrayList<String>()
    /**
     * Holds paths in tap order. Removing a path shifts later ones down: pick A, B and C, drop A,
     * and B shows 1 while C shows 2.
     */
    private val listSelected = ArrayList<String>()

    private var listTemplateModel: ListTemplateModel? = null
    private val listSlot = ArrayList<ItemTemplateModel>()

    private lateinit var txtTitle: TextView
    private val pickImageAdapter = PickImageAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_pick_image)

        if (intent.getStringExtra(KEY_PICK_IMAGE) == PICK_MULTIPLE_PHOTO_FOR_TEMPLATE) {
            // If this yields null, the screen falls back to the plain mode.
            listTemplateModel = Gson().fromJson(Hawk.get(PICK_MULTIPLE_PHOTO_FOR_TEMPLATE, ""), ListTemplateModel::class.java)
            // The slots keep the template's order. They are the same objects as in the list, so
            // filling them changes what is saved.
            listTemplateModel?.list?.filterTo(listSlot) { it.typeTemplateModel == TypeTemplateModel.PHOTO && !it.isLocked }
        }

        txtTitle = findViewById(R.id.pickImageTxtTitle)
        val rvPhoto = findViewById<RecyclerView>(R.id.pickImageRvPhoto)
        rvPhoto.adapter = pickImageAdapter
        pickImageAdapter.setOnItemClick { position -> onClickPhoto(listPhoto[position]) }

        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(findViewById(R.id.pickImageBtnBack), OnCustomClickListener { v, event ->
            finish()
        })
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(findViewById(R.id.pickImageBtnDone), OnCustomClickListener { v, event ->
            onClickDone()
        })

        loadPhoto()
        updateTitle()
    }

    private fun loadPhoto() {
        // Without read permission the query throws SecurityException; it is caught and the grid
        // stays empty.
        try {
            contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media.DATA),
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC"
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    // Rows with no file path are skipped.
                    cursor.getString(0)?.let { listPhoto.add(it) }
                }
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
        pickImageAdapter.notifyDataSetChanged()
    }

    private fun onClickPhoto(path: String) {
        // A selected photo can always be removed, even at the cap.
        if (listSelected.contains(path)) {
            listSelected.remove(path)
        } else if (listTemplateModel == null || listSelected.size < listSlot.size) {
            listSelected.add(path)
        }
        // The whole grid is redrawn because one change can renumber other cells.
        pickImageAdapter.notifyDataSetChanged()
        updateTitle()
    }

    private fun updateTitle() {
        txtTitle.text = if (listTemplateModel == null) {
            getString(R.string.pick_image_selected, listSelected.size)
        } else {
            getString(R.string.pick_image_selected_template, listSelected.size, listSlot.size)
        }
    }

    private fun onClickDone() {
        val data = Intent()
        if (listTemplateModel == null) {
            data.putStringArrayListExtra(KEY_GET_IMAGE, listSelected)
        } else if (listSelected.size < listSlot.size) {
            T.show(getString(R.string.pick_image_pick_all, listSlot.size))
            return
        } else {
            // The i-th picked photo goes to the i-th free slot; the cap makes both lists the same
            // size here.
            listSlot.forEachIndexed { index, item -> item.pathFile = listSelected[index] }
            Hawk.put(PICK_MULTIPLE_PHOTO_FOR_TEMPLATE, Gson().toJson(listTemplateModel))
            // The value is only a marker; the paths themselves travel through Hawk.
            data.putExtra(PICK_MULTIPLE_PHOTO_FOR_TEMPLATE, PICK_MULTIPLE_PHOTO_FOR_TEMPLATE)
        }
        // Leaving by Back sets no result, so the caller sees a cancel.
        setResult(RESULT_OK, data)
        finish()
    }

    inner class PickImageAdapter : BaseAdapter() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pick_image, parent, false))
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val imageView = holder.itemView.findViewById<ImageView>(R.id.pickImageItemImg)
            val txtIndex = holder.itemView.findViewById<TextView>(R.id.pickImageItemTxtIndex)
            Glide.with(this@MainPickImageActivity).load(listPhoto[position]).centerCrop().into(imageView)

            // indexOf gives -1 for an unselected photo, which hides the badge; index 0 shows 1.
            val indexSelected = listSelected.indexOf(listPhoto[position])
            txtIndex.visibility = if (indexSelected < 0) View.GONE else View.VISIBLE
            txtIndex.text = "${indexSelected + 1}"

            // The position is read at tap time, so it stays correct after items move.
            UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(holder.itemView, OnCustomClickListener { v, event ->
                getOnItemClick()?.OnItemClick(holder.bindingAdapterPosition)
            })
        }

        override fun getItemCount(): Int {
            return listPhoto.size
        }
    }

    companion object {
        const val KEY_PICK_IMAGE = "KEY_PICK_IMAGE"
        const val KEY_GET_IMAGE = "KEY_GET_IMAGE"
        const val PICK_MULTIPLE_PHOTO_FOR_TEMPLATE = "PICK_MULTIPLE_PHOTO_FOR_TEMPLATE"
    }
}
