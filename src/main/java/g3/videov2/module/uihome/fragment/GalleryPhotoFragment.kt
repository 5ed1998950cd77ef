/*
 * Shows a grid of photo items in a RecyclerView and lets the user pick some or all of them and
 * delete their files. The item list, the picked items, the adapter, the host activity and the
 * click callback all live in the companion object. That means newInstance must run before the view
 * is created, and every instance of this fragment shares one list and one selection. Taps from the
 * adapter go to checkContains, which keeps each model's selected flag matched with
 * mListPhotoDelete and reports the picked count to the activity. deleteFileChoose then removes the
 * files and resets the selection.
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
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import g3.videov2.module.clickutils.LibClickAnimUtils
import g3.videov2.module.clickutils.OnCustomClickListener
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.adapter.GalleryPhotoAdapter
import g3.videov2.module.uihome.appinterface.OnGalleryInterface
import g3.videov2.module.uihome.entities.GifModel
import g3.videov2.module.uihome.utils.UiHomeAppUtils
import java.io.File
import kotlin.jvm.internal.Ref

class GalleryPhotoFragment : Fragment() {

    companion object {
        /**
         * Set only by newInstance; reading it before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mUiHomeActivity: UiHomeActivity
        var mOnGalleryInterface: OnGalleryInterface? = null
        var mGalleryPhotoAdapter: GalleryPhotoAdapter? = null
        var mListPhoto: ArrayList<GifModel> = ArrayList()
        /**
         * Holds the same model objects as mListPhoto that are currently picked; when it is empty,
         * a tap opens an item instead of toggling it.
         */
        var mListPhotoDelete: ArrayList<GifModel> = ArrayList()

        /**
         * Refills the shared mListPhoto in place with the given items rather than keeping the
         * caller's list, and leaves mListPhotoDelete as it is.
         */
        fun newInstance(activity: UiHomeActivity, data: ArrayList<GifModel>, callback: OnGalleryInterface?): GalleryPhotoFragment {
            var fragment = GalleryPhotoFragment()
            mUiHomeActivity = activity
            mOnGalleryInterface = callback
            mListPhoto.clear()
            mListPhoto.addAll(data)
            return fragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.gallery_fragment_photo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fillAdapter()
        // Acts as a toggle: when every item is already picked, the tap clears the selection and
        // hides the activity's delete bar; otherwise it picks all and sets the icon to the
        // selected drawable.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(view.findViewById<LinearLayout>(R.id.galleryFrgPhotoLayoutPickAll), object : OnCustomClickListener {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                if (mListPhotoDelete.size == mListPhoto.size) {
                    hideChooseDelete()
                    mUiHomeActivity.hideLayoutDelete()
                } else {
                    selectAll()
                    view.findViewById<ImageView>(R.id.galleryFrgPhotoImgPickAll).setImageResource(R.drawable.ui_gallery_ic_pick_select)
                }
            }
        })
    }

    /**
     * Replaces the list contents and builds a new adapter; any current selection in
     * mListPhotoDelete is kept.
     */
    fun setDataAdapter(data: ArrayList<GifModel>) {
        mListPhoto.clear()
        mListPhoto.addAll(data)
        fillAdapter()
    }

    /**
     * Shows the empty layout for an empty list; otherwise it creates a new adapter on every call
     * with two callbacks, the second of which always toggles the item's selection.
     */
    private fun fillAdapter() {
        if (null == mListPhoto || mListPhoto.isNullOrEmpty()) {
            checkVisibleNoData()
        } else {
            view?.findViewById<LinearLayout>(R.id.galleryFrgPhotoLayoutEmpty)?.visibility = View.GONE
            // While items are being selected a tap toggles selection, otherwise it opens the item
            mGalleryPhotoAdapter = GalleryPhotoAdapter(mListPhoto, { position: Int ->
                run {
                    // Example: with two items picked, a tap on position 5 adds or removes that
                    // item; with none picked, it passes that item's pathGif to the callback.
                    if (mListPhotoDelete.size > 0) checkContains(position)
                    else mOnGalleryInterface?.onClickItem(mListPhoto.get(position).pathGif)
                }
            }, { position: Int ->
                run {
                    checkContains(position)
                }
            })
            view?.findViewById<RecyclerView>(R.id.galleryFrgPhotoRv)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.galleryFrgPhotoRv)?.adapter = mGalleryPhotoAdapter
        }
    }

    /**
     * Needs a non-null RecyclerView whose layout manager is a GridLayoutManager, or the cast
     * throws.
     */
    fun getCurrentPosition(recyclerView: RecyclerView?): Int {
        return (recyclerView?.layoutManager as GridLayoutManager).findFirstVisibleItemPosition()
    }

    /**
     * Changes the views only when the list is empty, so a filled grid keeps its current
     * visibility.
     */
    private fun checkVisibleNoData() {
        if (null == mListPhoto || mListPhoto.isNullOrEmpty()) {
            view?.findViewById<LinearLayout>(R.id.galleryFrgPhotoLayoutEmpty)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.galleryFrgPhotoRv)?.visibility = View.GONE
        }
    }

    /**
     * Membership in mListPhotoDelete decides the toggle, and the model's selected flag is set to
     * match, so the two stay in step.
     */
    private fun checkContains(position: Int) {
        if (!mListPhotoDelete.contains(mListPhoto[position])) {
            mListPhotoDelete.add(mListPhoto[position])
            mListPhoto[position].selected = true
        } else {
            mListPhotoDelete.remove(mListPhoto[position])
            mListPhoto[position].selected = false
        }
        if (mListPhotoDelete.size > 0) {
            mGalleryPhotoAdapter?.selected = true
            // A full refresh runs only when the count reaches one, on entering selection mode, so
            // every item can redraw for the adapter's selected state. Later toggles redraw only
            // the tapped item, through notifyItemChanged at the end. Example: going from 0 to 1
            // picked refreshes all items, from 1 to 2 only one.
            if (mListPhotoDelete.size == 1)
                mGalleryPhotoAdapter?.notifyDataSetChanged()
            showLayoutPickAll()
            mUiHomeActivity.visibleLayoutDelete(mListPhotoDelete.size)
            // When every item is picked, the icon shows the selected drawable; otherwise
            // hideLayoutPickAll(false) resets the icon and the text to "pick all" but keeps the
            // bar visible.
            if (mListPhotoDelete.size == mListPhoto.size) {
                view?.findViewById<ImageView>(R.id.galleryFrgPhotoImgPickAll)?.setImageResource(R.drawable.ui_gallery_ic_pick_select)
            } else
                hideLayoutPickAll(false)
        } else {
            // The last pick was removed: the grid leaves selection mode, the bar is hidden and the
            // activity hides its delete layout.
            mGalleryPhotoAdapter?.selected = false
            mGalleryPhotoAdapter?.notifyDataSetChanged()
            hideLayoutPickAll(true)
            mUiHomeActivity.hideLayoutDelete()
        }
        mGalleryPhotoAdapter?.notifyItemChanged(position)
    }

    /**
     * Does nothing when nothing is picked, and does not notify the activity; callers such as the
     * pick-all toggle and deleteFileChoose hide the delete layout themselves.
     */
    fun hideChooseDelete() {
        if (mListPhotoDelete.size > 0) {
            for (model in mListPhoto) {
                model.selected = false
            }
            mListPhotoDelete.clear()
            mGalleryPhotoAdapter?.selected = false
            mGalleryPhotoAdapter?.notifyDataSetChanged()
            hideLayoutPickAll(true)
        }
    }

    /**
     * Clears first so that repeated calls do not add a model twice.
     */
    fun selectAll() {
        mListPhotoDelete.clear()
        for (model in mListPhoto) {
            model.selected = true
            mListPhotoDelete.add(model)
        }
        mGalleryPhotoAdapter?.selected = true
        mGalleryPhotoAdapter?.notifyDataSetChanged()
        showLayoutPickAll()
        mUiHomeActivity.visibleLayoutDelete(mListPhotoDelete.size)
    }

    fun showLayoutPickAll() {
        view?.findViewById<TextView>(R.id.galleryFrgPhotoTvPickAll)?.text = mUiHomeActivity.resources.getString(R.string.gallery_unpick_all)
        view?.findViewById<LinearLayout>(R.id.galleryFrgPhotoLayoutPickAll)?.visibility = View.VISIBLE
    }

    fun hideLayoutPickAll(hideLayout: Boolean) {
        view?.findViewById<ImageView>(R.id.galleryFrgPhotoImgPickAll)?.setImageResource(R.drawable.gallery_ic_pick_all)
        view?.findViewById<TextView>(R.id.galleryFrgPhotoTvPickAll)?.text = mUiHomeActivity.resources.getString(R.string.gallery_pick_all)
        if (hideLayout)
            view?.findViewById<LinearLayout>(R.id.galleryFrgPhotoLayoutPickAll)?.visibility = View.GONE
    }

    /**
     * Deletes the file for each picked model, then shows a toast on the UI thread and resets the
     * selection. On success a model is removed from mListPhoto but not from mListPhotoDelete, so
     * the index loop keeps valid positions.
     */
    fun deleteFileChoose() {
        if (mListPhotoDelete.size > 0) {
            // counts of deleted and failed files, reported in the toast afterwards
            val countDeleted = Ref.IntRef()
            // IntRef lets the callback lambdas increment a counter shared with this method.
            var countFailed = Ref.IntRef()
            try {
                for (i in 0 until mListPhotoDelete.size) {
                    try {
                        val file = File(mListPhotoDelete[i].pathGif)
                        UiHomeAppUtils().deleteFile(file, {
                            countDeleted.element++
                            mListPhoto.remove(mListPhotoDelete[i])
                        }, {
                            countFailed.element++
                        })
                    } catch (e: Exception) {
                        // A model whose file call throws counts as failed, and the loop goes on to
                        // the next one.
                        countFailed.element++
                    }
                }

                mUiHomeActivity.runOnUiThread {
                    run {
                        // Example: 3 deleted and 1 failed gives the formatted message with 3 and
                        // 1; no failures gives the plain success text.
                        if (countFailed.element == 0) {
                            UiHomeAppUtils().showToast(mUiHomeActivity, mUiHomeActivity.resources.getString(R.string.ui_gallery_string_delete_succses))
                        } else
                            UiHomeAppUtils().showToast(mUiHomeActivity, String.format(mUiHomeActivity.resources.getString(R.string.ui_gallery_string_delete_succses_and_failed), countDeleted.element, mUiHomeActivity.resources.getString(R.string.gallery_photo), countFailed.element, mUiHomeActivity.resources.getString(R.string.gallery_photo)))
                        hideChooseDelete()
                        // Shows the empty layout only if the deletions emptied the list.
                        checkVisibleNoData()
                        mUiHomeActivity.hideLayoutDelete()
                    }
                }
            } catch (e: Exception) {
                // Reached only if something outside the per-file try throws, such as the
                // runOnUiThread call.
                UiHomeAppUtils().showToast(mUiHomeActivity, mUiHomeActivity.resources.getString(R.string.ui_gallery_error_delete_file_android_Q))
            }
        }
    }
}
