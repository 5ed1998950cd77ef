/*
 * A non-empty mListVideoDelete is the selection mode: while it holds paths a tap toggles a project
 * instead of opening it, and the adapter draws selection from isSelected. setMUiHomeActivity must
 * be called for taps and the delete bar to reach the home screen; until then those calls do
 * nothing.
 */
package g3.videov2.module.uihome.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.adapter.AllProjectAdapter
import g3.videov2.module.uihome.entities.HomeProject

/**
 * Every saved project. A tap opens it; a long press starts selection, and the home's delete bar
 * then removes the chosen ones (mListVideoDelete holds their thumbnail paths).
 */
class AllProjectView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var mUiHomeActivity: UiHomeActivity? = null
    private var mListProject = ArrayList<HomeProject>()
    private var mAdapter: AllProjectAdapter? = null
    val mListVideoDelete = ArrayList<String>()

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_all_project_view, this, true)
        findViewById<ImageView>(R.id.allProjectImgBack).setOnClickListener { show(false) }
    }

    fun setMUiHomeActivity(activity: UiHomeActivity) {
        mUiHomeActivity = activity
    }

    /**
     * Builds a new adapter on each call and carries over the current selection mode, so a list
     * reloaded mid-selection keeps showing it.
     */
    fun setListProject(list: ArrayList<HomeProject>) {
        mListProject = list
        // The long-press handler always toggles, so it is what enters selection when nothing is
        // chosen yet.
        mAdapter = AllProjectAdapter(mListProject, resources.displayMetrics.widthPixels, { item, _ ->
            if (mListVideoDelete.isNotEmpty()) chooseProject(item)
            else mUiHomeActivity?.mOnHomeListener?.onClickItemProject(item)
        }, { position -> chooseProject(mListProject[position]) })
        mAdapter?.isSelected = mListVideoDelete.isNotEmpty()
        findViewById<RecyclerView>(R.id.allProjectRv).adapter = mAdapter
    }

    /**
     * Selecting the first project shows the bar with count 1; deselecting the last hides it and
     * ends selection mode.
     */
    private fun chooseProject(item: HomeProject) {
        item.isSelect = !item.isSelect
        if (item.isSelect) mListVideoDelete.add(item.path) else mListVideoDelete.remove(item.path)
        mAdapter?.isSelected = mListVideoDelete.isNotEmpty()
        mAdapter?.notifyDataSetChanged()
        if (mListVideoDelete.isNotEmpty()) mUiHomeActivity?.visibleLayoutDelete(mListVideoDelete.size)
        else mUiHomeActivity?.hideLayoutDelete()
    }

    fun show(isShow: Boolean) {
        visibility = if (isShow) View.VISIBLE else View.GONE
        // Hiding while selecting clears every choice and the delete bar, so the view reopens
        // outside selection mode.
        if (!isShow && mListVideoDelete.isNotEmpty()) {
            backHome()
            mUiHomeActivity?.hideLayoutDelete()
        }
    }

    /** Leaves selection mode. */
    fun backHome() {
        mListProject.forEach { it.isSelect = false }
        mListVideoDelete.clear()
        mAdapter?.isSelected = false
        mAdapter?.notifyDataSetChanged()
    }

    /** Back closes this view when it shows; otherwise notHandled runs. */
    fun onBackView(notHandled: () -> Unit) {
        if (visibility == View.VISIBLE) show(false) else notHandled()
    }
}
