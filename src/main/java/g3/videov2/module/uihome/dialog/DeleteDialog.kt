/*
 * Shows a confirmation dialog without a title bar, built from dialog_delete_project. Cancel only
 * closes it, while OK closes it first and then runs onConfirm.
 */
package g3.videov2.module.uihome.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import g3.videov2.module.uihome.R

/**
 * Asks before the chosen projects are deleted; onConfirm runs on "Delete".
 */
class DeleteDialog(context: Activity, private val onConfirm: () -> Unit) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because Android requires window features to be
        // requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_delete_project)
        findViewById<TextView>(R.id.dialogDeleteBtnCancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.dialogDeleteBtnOk).setOnClickListener {
            dismiss()
            onConfirm()
        }
    }
}
