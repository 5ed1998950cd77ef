/*
 * Holds the lent ad view in adView. showAds can come before or after the dialog is created:
 * onCreate adds a view set earlier, and showAds adds one directly later. Dismissing by either
 * button, or any other way, hands the view back.
 */
package g3.videoeditor.popup

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import g3.videoeditor.R

/**
 * Asks before leaving the app, with the home screen's ad lent to it. When the menu closes, the
 * ad goes back through onAdBack.
 */
class PopupBackMenu(private val activity: Activity, private val onAdBack: (View) -> Unit) : Dialog(activity) {
    private var layoutAds: LinearLayout? = null
    private var adView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.popup_back_menu)
        layoutAds = findViewById(R.id.layoutAdsBackMenu)
        findViewById<View>(R.id.btnBackMenuExit).setOnClickListener {
            dismiss()
            // finishAffinity closes this activity and those below it in its task.
            activity.finishAffinity()
        }
        findViewById<View>(R.id.btnBackMenuCancel).setOnClickListener { dismiss() }
        setOnDismissListener {
            adView?.let {
                // Detached first, because a view that has a parent cannot be added elsewhere.
                layoutAds?.removeView(it)
                onAdBack(it)
            }
            adView = null
        }
        adView?.let { layoutAds?.addView(it) }
    }

    fun showAds(view: View) {
        adView = view
        layoutAds?.removeAllViews()
        layoutAds?.addView(view)
    }
}
