/*
 * Sets its layout at construction, so updateMessage can change the text before or while the dialog
 * shows. show(isTrans, message) picks the background and message, then displays it.
 */
package g3.videoeditor.popup

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import g3.videoeditor.R

/**
 * A progress dialog with a message; cancelling it calls onCancel.
 */
class PopupLoading(activity: Activity, onCancel: () -> Unit) : Dialog(activity) {
    init {
        setContentView(R.layout.popup_loading)
        // Runs only on cancel, such as Back; a plain dismiss() does not call it.
        setOnCancelListener { onCancel() }
    }

    fun show(isTrans: Boolean, message: String) {
        window?.setBackgroundDrawable(ColorDrawable(if (isTrans) Color.TRANSPARENT else Color.WHITE))
        updateMessage(message)
        show()
    }

    fun updateMessage(message: String) {
        findViewById<TextView>(R.id.txtPopupLoadingMessage).text = message
    }
}
