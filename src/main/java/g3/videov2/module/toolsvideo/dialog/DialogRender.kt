/*
 * Shows rendering progress in a full-screen dialog that cannot be cancelled, using a Lottie
 * animation and a percentage label. The back button does not close the dialog. It slides up a
 * confirmation panel whose OK button calls mOnRenderListener.onBack and whose Cancel button only
 * hides the panel again. setProgress maps a 0 to 100 value onto the animation and the text on the
 * UI thread, and at 100 or more it hides the back button and holds the display at 99. showDialog
 * asks mOnLoadAdsInRenderListener to fill the ad container while it is still empty, then resets
 * the dialog and shows it.
 */
package g3.videov2.module.toolsvideo.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.github.florent37.viewanimator.ViewAnimator

import g3.videov2.module.clickutils.LibClickAnimUtils
import g3.videov2.module.clickutils.OnCustomClickListener
import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.appinterface.OnLoadAdsInRenderListener
import g3.videov2.module.toolsvideo.appinterface.OnRenderListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DialogRender : Dialog {

    /**
     * The activity is used to post work to the UI thread, to read resources, and to convert dp.
     */
    private val mAct: Activity
    var mOnRenderListener: OnRenderListener? = null
    var mOnLoadAdsInRenderListener: OnLoadAdsInRenderListener? = null

    constructor(mAct: Activity) : super(
        mAct, android.R.style.Theme_Black_NoTitleBar_Fullscreen
    ) {
        this.mAct = mAct

        ToolsVideoUtils.setBgDialogTransparent(this)

        setContentView(R.layout.render_activity_main)

        // The back button reveals the confirmation panel and animates it from its hidden offset up
        // to 0 over 200 ms.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<RelativeLayout>(R.id.renderLayoutBack),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View, event: MotionEvent) {
                    findViewById<View>(R.id.renderDialogSureLayoutRoot).visibility = View.VISIBLE
                    ViewAnimator.animate(findViewById<LinearLayout>(R.id.renderDialogSureLayoutDialog))
                        .translationY(0f).duration(200)
                        .start()
                }
            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<TextView>(R.id.renderDialogSureBtnOk),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View, event: MotionEvent) {
                    // If no listener is set, OK only hides the panel.
                    mOnRenderListener?.onBack()
                    hideLayoutSure()
                }
            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<TextView>(R.id.renderDialogSureBtnCancel),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View, event: MotionEvent) {
                    hideLayoutSure()
                }
            })

        // Starts with the progress at 0 and the percentage hidden. Because setCancelable(false)
        // stops the system back key from dismissing the dialog, leaving it goes only through the
        // OK button's listener.
        resetDialog()
        setCancelable(false)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Besides hiding the panel, this pushes it 200 dp down, so the next reveal slides up from
     * there.
     */
    fun hideLayoutSure() {
        findViewById<View>(R.id.renderDialogSureLayoutRoot).visibility = View.GONE
        findViewById<LinearLayout>(R.id.renderDialogSureLayoutDialog).translationY =
            ToolsVideoUtils.dpToPx(200f, mAct)
    }


    fun setListener(callback: OnRenderListener) {
        mOnRenderListener = callback
    }

    fun setListenerLoadAds(callback: OnLoadAdsInRenderListener) {
        mOnLoadAdsInRenderListener = callback
    }

    fun setProgress(percent: Int) {
        setProgress(percent.toFloat())
    }

    fun setProgress(percent: Float) {

        // The work is posted to the UI thread, so progress can be reported from another thread.
        mAct.runOnUiThread {

            // For zero or less, the text is hidden. Because the value is also below 100, the next
            // branch runs too: 0f ends with the animation at 0 and the hidden text set to "0.0".
            if (percent <= 0) {
                findViewById<TextView>(R.id.renderTvProgress).text = "0"
                findViewById<LottieAnimationView>(R.id.renderAnimationView).progress = 0f
                findViewById<TextView>(R.id.renderTvProgress).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.renderTvProgress).visibility = View.VISIBLE
            }

            // Examples: 42.5 sets the animation progress to 0.425 and the max frame to 42. "%.5s"
            // cuts the string to five characters, so 33.333332 shows as "33.33".
            if (percent < 100) {
                findViewById<LottieAnimationView>(R.id.renderAnimationView).progress =
                    percent / 100f
                findViewById<LottieAnimationView>(R.id.renderAnimationView).setMaxFrame(
                    percent.toInt())

                findViewById<TextView>(R.id.renderTvProgress).text =
                    String.format("%.5s", percent.toString())

                findViewById<TextView>(R.id.renderTvState).text =
                    mAct.resources.getText(R.string.render_converting)

            } else {
                // At 100 or above, the back button and the confirmation panel are removed so the
                // user cannot leave, and the display is fixed at 99.
                findViewById<RelativeLayout>(R.id.renderLayoutBack).visibility = View.INVISIBLE
                hideLayoutSure()

                findViewById<LottieAnimationView>(R.id.renderAnimationView).progress = 99 / 100f
                findViewById<LottieAnimationView>(R.id.renderAnimationView).setMaxFrame(99)

                findViewById<TextView>(R.id.renderTvProgress).text = "99"

                findViewById<TextView>(R.id.renderTvState).text =
                    mAct.resources.getText(R.string.render_converting)
            }
        }
    }

    fun resetDialog() {
        mAct.runOnUiThread {
            findViewById<TextView>(R.id.renderTvProgress).text = "0"
            findViewById<LottieAnimationView>(R.id.renderAnimationView).progress = 0f

            // setProgress posts again to the UI thread, and there the zero path hides the
            // percentage text.
            setProgress(0f)
        }
    }


    fun showDialog() {

        // Ads are requested only while the container has no children, so repeated calls do not add
        // them twice. If nothing gets added, the listener is asked again on the next showDialog.
        if (findViewById<LinearLayout>(R.id.renderLayoutAds).childCount <= 0) {
            mOnLoadAdsInRenderListener?.onLoadAds(findViewById<LinearLayout>(R.id.renderLayoutAds))
        }

        // The back button is shown again because reaching 100 in an earlier render hid it.
        findViewById<RelativeLayout>(R.id.renderLayoutBack).visibility = View.VISIBLE

        // Resetting, hiding the panel and showing the dialog all run together on the UI thread, so
        // the dialog always appears with a zero display and the panel closed.
        mAct.runOnUiThread {
            resetDialog()
            hideLayoutSure()
            show()
        }
    }
}
