/*
 * Keeps the real files in mListFile and builds mListData from them for the adapter, adding ad
 * placeholders only when ad containers exist. The selection lives both in mListDelete and in each
 * model's selected flag. Every change notifies the adapter and tells UiHomeActivity to show the
 * delete bar with the count, or to hide it. setUp has to run before the view exists, because
 * onViewCreated fills the adapter from these lists and every selection change calls
 * mUiHomeActivity. deleteFileChoose removes the chosen files through UiHomeAppUtils, then clears
 * the selection and rebuilds the shown list.
 */
package g3.videov2.module.uihome.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import g3.videov2.module.clickutils.LibClickAnimUtils
import g3.videov2.module.clickutils.OnCustomClickListener
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.adapter.GalleryGifAdapter
import g3.videov2.module.uihome.appinterface.OnGalleryInterface
import g3.videov2.module.uihome.entities.GifModel
import g3.videov2.module.uihome.template.firebase.entities.ListDatum
import g3.videov2.module.uihome.utils.UiHomeAppUtils
import java.io.File

/**
 * The video, music and GIF pages of the gallery, after GalleryPhotoFragment: a tap opens the file,
 * a long press starts selection, pick all toggles, and the delete bar removes the chosen files.
 * With ad containers, an ad row goes before the second file and then every six files.
 */
abstract class GalleryFileFragment : Fragment() {
    /**
     * Set only by setUp; it is needed before any tap, pick-all or delete.
     */
    lateinit var mUiHomeActivity: UiHomeActivity
    var mOnGalleryInterface: OnGalleryInterface? = null
    private var viewAds1: LinearLayout? = null
    private var viewAds2: LinearLayout? = null
    /**
     * The files alone, without ad rows; pick-all compares the size of mListDelete with the size of
     * this list.
     */
    val mListFile = ArrayList<GifModel>()
    /**
     * What the adapter shows; adapter positions index into this list, which includes ad rows, not
     * into mListFile.
     */
    private val mListData = ArrayList<GifModel>()
    /**
     * While this list is non-empty the page is in selection mode, where a tap toggles a file
     * instead of opening it.
     */
    private val mListDelete = ArrayList<GifModel>()
    private var mAdapter: GalleryGifAdapter? = null

    /** The file kind named in the delete toast. */
    protected abstract val nameType: Int

    protected fun setUp(activity: UiHomeActivity, data: List<GifModel>, callback: OnGalleryInterface?, ads1: LinearLayout?, ads2: LinearLayout?) {
        mUiHomeActivity = activity
        mOnGalleryInterface = callback
        viewAds1 = ads1
        viewAds2 = ads2
        mListFile.addAll(data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.gallery_fragment_photo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fillAdapter()
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(view.findViewById<LinearLayout>(R.id.galleryFrgPhotoLayoutPickAll), object : OnCustomClickListener {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                // When every file is already chosen, the button clears the selection and hides the
                // delete bar; otherwise it chooses all files.
                if (mListDelete.size == mListFile.size) {
                    hideChooseDelete()
                    mUiHomeActivity.hideLayoutDelete()
                } else {
                    selectAll()
                }
            }
        })
    }

    fun setViewAds(ads1: LinearLayout, ads2: LinearLayout) {
        // Only the first arrival of ad views needs a rebuild to add ad rows; later calls just hand
        // the new views to the adapter.
        val changed = viewAds1 == null
        viewAds1 = ads1
        viewAds2 = ads2
        mAdapter?.setViewAds(ads1, ads2)
        if (changed) fillAdapter()
    }

    fun setDataAdapter(data: List<GifModel>) {
        mListFile.clear()
        mListFile.addAll(data)
        // The old selection refers to models that are gone, so it is dropped; the selected flags
        // on the new models are left as they are.
        mListDelete.clear()
        fillAdapter()
    }

    /**
     * With ads and files f0 to f7, the test i % 6 == 1 holds at i = 1 and i = 7, giving f0, ad,
     * f1, f2, f3, f4, f5, f6, ad, f7.
     */
    private fun fillAdapter() {
        mListData.clear()
        for (i in mListFile.indices) {
            if (viewAds1 != null && i % 6 == 1) {
                mListData.add(GifModel(typeItem = ListDatum.TypeTemplate.TYPE_ADS))
            }
            mListData.add(mListFile[i])
        }
        // Before the view exists only mListData is rebuilt; the views and the adapter wait for
        // onViewCreated, which calls this method again.
        val view = view ?: return
        view.findViewById<LinearLayout>(R.id.galleryFrgPhotoLayoutEmpty).isVisible = mListFile.isEmpty()
        view.findViewById<RecyclerView>(R.id.galleryFrgPhotoRv).isVisible = mListFile.isNotEmpty()
        // The adapter is created once, with mListData itself; later calls refill that same list
        // and notify the adapter.
        if (mAdapter == null) {
            // The first callback is a tap: it toggles the row when something is already chosen,
            // otherwise it opens the row's path. The second callback always toggles the row.
            mAdapter = GalleryGifAdapter(mListData, { position ->
                if (mListDelete.size > 0) checkContains(position)
                else mOnGalleryInterface?.onClickItem(mListData[position].pathGif)
            }, { position -> checkContains(position) })
            if (viewAds1 != null) mAdapter?.setViewAds(viewAds1!!, viewAds2!!)
            view.findViewById<RecyclerView>(R.id.galleryFrgPhotoRv).adapter = mAdapter
        }
        mAdapter?.isSelected = mListDelete.size > 0
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Taps on ad rows are ignored. Toggling the last chosen file off leaves selection mode and
     * hides the delete bar.
     */
    private fun checkContains(position: Int) {
        val item = mListData[position]
        if (item.typeItem == ListDatum.TypeTemplate.TYPE_ADS) return
        // Membership in mListDelete decides the new state, which keeps the flag and the list in
        // step.
        item.selected = !mListDelete.contains(item)
        if (item.selected) mListDelete.add(item) else mListDelete.remove(item)
        if (mListDelete.size > 0) {
            showLayoutPickAll()
            mUiHomeActivity.visibleLayoutDelete(mListDelete.size)
        } else {
            hideChooseDelete()
            mUiHomeActivity.hideLayoutDelete()
        }
        mAdapter?.isSelected = mListDelete.size > 0
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Clears the list first so files already chosen are not added twice; afterwards mListDelete
     * holds every file, in the order of mListFile.
     */
    private fun selectAll() {
        mListDelete.clear()
        mListFile.forEach { it.selected = true }
        mListDelete.addAll(mListFile)
        mAdapter?.isSelected = true
        mAdapter?.notifyDataSetChanged()
        showLayoutPickAll()
        mUiHomeActivity.visibleLayoutDelete(mListDelete.size)
    }

    private fun showLayoutPickAll() {
        // Comparing sizes is enough, because mListDelete only ever holds files taken from
        // mListFile.
        val all = mListDelete.size == mListFile.size
        view?.findViewById<ImageView>(R.id.galleryFrgPhotoImgPickAll)
            ?.setImageResource(if (all) R.drawable.ui_gallery_ic_pick_select else R.drawable.gallery_ic_pick_all)
        view?.findViewById<TextView>(R.id.galleryFrgPhotoTvPickAll)
            ?.setText(if (all) R.string.gallery_unpick_all else R.string.gallery_pick_all)
        view?.findViewById<LinearLayout>(R.id.galleryFrgPhotoLayoutPickAll)?.visibility = View.VISIBLE
    }

    /**
     * Does nothing when nothing is chosen. Otherwise it clears the flag on every file, not only on
     * the chosen ones. It does not touch the activity's delete bar, so each caller follows it with
     * hideLayoutDelete.
     */
    fun hideChooseDelete() {
        if (mListDelete.size > 0) {
            mListFile.forEach { it.selected = false }
            mListDelete.clear()
            mAdapter?.isSelected = false
            mAdapter?.notifyDataSetChanged()
            view?.findViewById<LinearLayout>(R.id.galleryFrgPhotoLayoutPickAll)?.visibility = View.GONE
        }
    }

    /**
     * Deletes the chosen files, drops the deleted ones from the page and reports the counts.
     */
    fun deleteFileChoose() {
        if (mListDelete.size > 0) {
            var deleted = 0
            var failed = 0
            for (item in mListDelete) {
                // A file whose delete fails stays in mListFile and is still shown after the
                // rebuild.
                UiHomeAppUtils().deleteFile(File(item.pathGif), {
                    deleted++
                    mListFile.remove(item)
                }, { failed++ })
            }
            val name = getString(nameType)
            // With no failures the toast is a plain success message. Otherwise the format receives
            // the deleted count, the kind name, the failed count and the kind name again; for
            // example 3 deleted and 1 failed fills in 3, kind, 1, kind.
            UiHomeAppUtils().showToast(
                mUiHomeActivity,
                if (failed == 0) getString(R.string.ui_gallery_string_delete_succses)
                else String.format(getString(R.string.ui_gallery_string_delete_succses_and_failed), deleted, name, failed, name)
            )
            // Empties mListDelete before fillAdapter runs, so the rebuilt list is shown outside
            // selection mode.
            hideChooseDelete()
            fillAdapter()
            mUiHomeActivity.hideLayoutDelete()
        }
    }
}
