/*
 * Plugs this app's handlers into the shared save-done screen of SaveDoneActivityV2 through
 * mOnSaveDoneInterface, and overrides its rate prompt. The two starters differ only in their
 * extras. One passes a single video path with the menu caller code; the other passes a list of
 * photo paths with the caller's own code. All share buttons funnel into share, which wraps the
 * file in a FileProvider uri and sends it to a fixed package or to the system chooser.
 */
package g3.videoeditor.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.provider.Telephony

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider

import g3.videoeditor.R
import g3.videoeditor.popup.PopupVip
import g3.videov2.module.uihome.activity.SaveDoneActivityV2
import g3.videov2.module.uihome.appinterface.OnSaveDoneInterface

import lib.myfirebase.MyFirebase

import mylibsutil.util.T
import mylibsutil.util.UtilLib

import java.io.File

class DirectSaveDoneActivity : SaveDoneActivityV2() {
    companion object {
        fun startActivitySaveDoneFromMenu(activity: Activity, path: String) {
            val intent = Intent(activity, DirectSaveDoneActivity::class.java)
            intent.putExtra(KEY_PATH_VIDEO, path)
            intent.putExtra(KEY_CALL_FROM, CALL_FROM_MENU)
            activity.startActivity(intent)
        }

        fun startActivitySaveDoneWithPhoto(activity: Activity, paths: ArrayList<String>, callFrom: Int) {
            val intent = Intent(activity, DirectSaveDoneActivity::class.java)
            intent.putStringArrayListExtra(KEY_PATH_PHOTO, paths)
            intent.putExtra(KEY_CALL_FROM, callFrom)
            activity.startActivity(intent)
        }
    }

    var mPopupVip: PopupVip? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The VIP popup is built once per screen and reused on each VIP tap.
        mPopupVip = PopupVip(this, this)
        mOnSaveDoneInterface = object : OnSaveDoneInterface {
            override fun onClickBtnVip() {
                mPopupVip?.show()
            }

            // Home is the home screen already below, and whatever lies between (the editor) closes.
            override fun onClickHome() {
                // The target is named by a string, so renaming that activity breaks this only at
                // run time.
                val intent = Intent().setClassName(this@DirectSaveDoneActivity, "g3.videov2.direct.activity.DirectUiHomeActivity")
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
                finish()
            }

            override fun onClickShareFb(path: String) {
                share(path, "com.facebook.katana")
            }

            override fun onClickShareInstagram(path: String) {
                share(path, "com.instagram.android")
            }

            override fun onClickShareTwitter(path: String) {
                share(path, "com.twitter.android")
            }

            override fun onClickSharePinterest(path: String) {
                share(path, "com.pinterest")
            }

            override fun onClickShareMessage(path: String) {
                // getDefaultSmsPackage can return null when no SMS app is the default; share then
                // opens the chooser.
                share(path, Telephony.Sms.getDefaultSmsPackage(this@DirectSaveDoneActivity))
            }

            override fun onClickShareMore(path: String) {
                share(path, null)
            }

            // Edit closes only this screen, going back to what lies below it; Home runs
            // onClickHome.
            override fun onShowPopupBackSave() {
                AlertDialog.Builder(this@DirectSaveDoneActivity)
                    .setMessage(R.string.save_done_back_message)
                    .setPositiveButton(R.string.save_done_back_edit) { _, _ -> finish() }
                    .setNegativeButton(R.string.save_done_back_home) { _, _ -> onClickHome() }
                    .show()
            }
        }
    }

    /**
     * Rate logs the event, then opens the store page of this app's own package; Later just closes
     * the dialog.
     */
    override fun showPopupRate() {
        AlertDialog.Builder(this)
            .setMessage(R.string.save_done_rate_message)
            .setPositiveButton(R.string.save_done_rate) { _, _ ->
                MyFirebase.sendEvent(this, "CLICK_BUTTON_RATE")
                UtilLib.getInstance().showDetailApp(this, packageName)
            }
            .setNegativeButton(R.string.save_done_rate_later, null)
            .show()
    }

    /**
     * Sends the file to the app of targetPackage, or through the share sheet when it is null.
     */
    private fun share(path: String, targetPackage: String?) {
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws IllegalArgumentException; the file must also lie under one of the provider's
        // configured paths.
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", File(path))
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = when {
            path.endsWith(".mp4") || path.endsWith(".mov") -> "video/*"
            path.endsWith(".mp3") -> "audio/*"
            path.endsWith(".gif") -> "image/gif"
            else -> "image/*"
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        // Without this grant the receiving app could not open the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            if (targetPackage == null) {
                startActivity(Intent.createChooser(intent, getString(R.string.save_done_share)))
            } else {
                intent.setPackage(targetPackage)
                startActivity(intent)
            }
        } catch (e: ActivityNotFoundException) {
            T.show(R.string.save_done_app_not_installed)
        }
    }
}
