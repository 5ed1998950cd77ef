/*
 * Shows a transparent-background dialog with Cancel and OK buttons, wired through the
 * scale-on-touch listener of LibClickAnimUtils. setCancelable(true) lets Back close it like
 * Cancel, without running onConfirm.
 */
package g3.videoeditor.popup

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.MotionEvent
import android.view.View

import g3.videoeditor.R
import g3.videov2.module.clickutils.LibClickAnimUtils
import g3.videov2.module.clickutils.OnCustomClickListener

import mylibsutil.util.UtilDialog

/**
 * Asks before the app sends the user out (browser, store); onConfirm runs only on OK.
 */
class PopupConfirmGoOut(activity: Activity, private val onConfirm: () -> Unit) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UtilDialog.setBackGroundTras(this)
        setCancelable(true)
        setContentView(R.layout.popup_confirm_go_out)

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById(R.id.btnCancelGoOut),
            object : OnCustomClickListener {
                override fun onCustomClick(view: View?, event: MotionEvent?) {
                    dismiss()
                }
            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById(R.id.btnOkGoOut),
            object : OnCustomClickListener {
                override fun onCustomClick(view: View?, event: MotionEvent?) {
                    // The dialog closes before onConfirm runs, so it is gone before the user
                    // leaves the app.
                    dismiss()
                    onConfirm()
                }
            })
    }
}
