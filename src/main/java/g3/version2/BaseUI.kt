/*
 * Builds a bottom-anchored editor panel from base_ui, nests the subclass's content layout inside
 * it, and wires its buttons. The apply-for-all button calls onApplyForAll, and the done button
 * hides the panel. show and hide only switch the panel's visibility. With a null activity nothing
 * is inflated, so layout stays null and show and hide do nothing.
 */
package g3.version2

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity

import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

/**
 * A panel of the editor: a bar with its title, "apply for all" and "done" over the content
 * layout idLayout, added hidden to layoutParent. The owner calls onCreate() once after
 * constructing it; subclasses find their views in layout there.
 */
abstract class BaseUI(
    private val mainEditorActivity: MainEditorActivity?,
    private val layoutParent: FrameLayout?,
    private val idTitle: Int,
    private val idLayout: Int
) {
    var layout: View? = null
    private var layoutBaseUI: View? = null

    init {
        mainEditorActivity?.let { activity ->
            val baseUI = LayoutInflater.from(activity).inflate(R.layout.base_ui, layoutParent, false)
            baseUI.findViewById<TextView>(R.id.baseUiTxtTitle).setText(idTitle)
            val layoutContent = baseUI.findViewById<FrameLayout>(R.id.baseUiLayoutContent)
            // The content is inflated against layoutContent so that it gets that parent's layout
            // params, but it is not attached here; the next line adds it.
            layout = LayoutInflater.from(activity).inflate(idLayout, layoutContent, false)
            layoutContent.addView(layout)

            UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(baseUI.findViewById(R.id.baseUiBtnApplyForAll), OnCustomClickListener { v, event ->
                onApplyForAll()
            })
            UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(baseUI.findViewById(R.id.baseUiBtnDone), OnCustomClickListener { v, event ->
                hide()
            })
            baseUI.visibility = View.GONE
            // The panel spans the parent's width, wraps its height and sits at the bottom. If
            // layoutParent is null, the panel is built but never attached.
            layoutParent?.addView(baseUI, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
            ))
            layoutBaseUI = baseUI
        }
    }

    abstract fun onCreate()

    abstract fun fillData()

    open fun show() {
        layoutBaseUI?.visibility = View.VISIBLE
    }

    fun hide() {
        layoutBaseUI?.visibility = View.GONE
    }

    /**
     * The default does nothing, so the apply-for-all button has no effect unless a subclass
     * overrides this.
     */
    open fun onApplyForAll() {
    }
}
