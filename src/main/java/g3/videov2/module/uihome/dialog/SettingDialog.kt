/*
 * Wires each tappable row through click(), which gives the row the scale-on-touch effect of
 * LibClickAnimUtils and, on a tap, passes the current OnSettingInterface to that row's lambda. The
 * listener is read at tap time, so it can be set any time before a tap. The ad request at the end
 * of onCreate reaches it only if it was set before the dialog was created. The save-folder row
 * opens a second dialog, prefilled with the parent of the gallery folder, and passes the edited
 * text on.
 */
package g3.videov2.module.uihome.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import g3.videoeditor.ConfigCameraG
import g3.videov2.module.clickutils.LibClickAnimUtils
import g3.videov2.module.clickutils.OnCustomClickListener
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.appinterface.OnSettingInterface
import java.io.File

/**
 * The settings list; every row hands its action to the OnSettingInterface. A VIP user sees no
 * premium row and no ad.
 */
class SettingDialog(private val activity: Activity, private val isVip: Boolean) : Dialog(activity) {
    /**
     * Assigned in onCreate; reading it before the dialog has been created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mSettingLayoutAds: LinearLayout
    private var onSettingInterface: OnSettingInterface? = null

    fun setOnSettingInterface(listener: OnSettingInterface) {
        onSettingInterface = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_setting)
        mSettingLayoutAds = findViewById(R.id.settingLayoutAds)
        val premium = findViewById<View>(R.id.settingBtnPremium)
        premium.visibility = if (isVip) View.GONE else View.VISIBLE
        val folder = ConfigCameraG.fullPathFolderGalleryApp
        // Shows the parent directory of the gallery folder; for example, /sdcard/A/B is shown as
        // /sdcard/A.
        findViewById<TextView>(R.id.settingTxtSaveFolder).text = File(folder).parent
        click(premium) { it.onPremiumClick() }
        click(findViewById(R.id.settingBtnLanguageVn)) { it.onChangeLanguage(true) }
        click(findViewById(R.id.settingBtnLanguageEn)) { it.onChangeLanguage(false) }
        click(findViewById(R.id.settingBtnFeedback)) { it.onClickFeedBack() }
        click(findViewById(R.id.settingBtnCheckUpdate)) { it.onClickCheckUpdate() }
        click(findViewById(R.id.settingBtnPolicy)) { it.onClickPolicy() }
        click(findViewById(R.id.settingBtnRestore)) { it.onClickRestore() }
        click(findViewById(R.id.settingBtnShareApp)) { it.onClickShareApp() }
        click(findViewById(R.id.settingBtnFollowFacebook)) { it.onClickFollowFaceBook() }
        click(findViewById(R.id.settingBtnSaveFolder)) { listener ->
            val input = EditText(activity).apply { setText(File(folder).parent) }
            AlertDialog.Builder(activity)
                .setTitle(R.string.setting_save_folder)
                .setView(input)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    listener.onClickSaveInFolder(input.text.toString())
                    // This dismiss closes the settings dialog itself, and only after the listener
                    // has the typed path; the nested dialog closes on its own on either button.
                    dismiss()
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
        // Skipped for VIP users, and does nothing if no listener was set before onCreate.
        if (!isVip) onSettingInterface?.onCallAds()
    }

    private fun click(view: View, action: (OnSettingInterface) -> Unit) {
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(view, object : OnCustomClickListener {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                // A tap with no listener set does nothing.
                onSettingInterface?.let(action)
            }
        })
    }
}
