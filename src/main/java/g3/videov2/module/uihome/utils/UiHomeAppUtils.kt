/*
 * Helpers the home screens call for screen size, view width, store pages, click feedback, file
 * deletion, toasts and filtering a TopAppDataModel list.
 */
package g3.videov2.module.uihome.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.widget.Toast
import g3.videoeditor.util.UtilActivity
import g3.videov2.module.uihome.entities.TopAppDataModel
import mylibsutil.util.UtilLib
import java.io.File

class UiHomeAppUtils {
    fun requestFullScreen(activity: Activity) = UtilActivity.requestFullScreen(activity)

    fun getScreenWidth(activity: Activity): Int = activity.resources.displayMetrics.widthPixels

    fun getScreenHeight(activity: Activity): Int = activity.resources.displayMetrics.heightPixels

    /**
     * The params are written back so the view lays itself out again; the view must already have
     * params.
     */
    fun resizeViewWidthByPixel(view: View, width: Int) {
        val params = view.layoutParams
        params.width = width
        view.layoutParams = params
    }

    /**
     * Keeps an entry only when the package lookup throws NameNotFoundException: from [installed A,
     * missing B] it returns [B].
     */
    fun getAppNotInstalled(context: Context, list: ArrayList<TopAppDataModel>): ArrayList<TopAppDataModel> {
        return ArrayList(list.filter {
            try {
                context.packageManager.getPackageInfo(it.topAppPackageName, 0)
                false
            } catch (e: PackageManager.NameNotFoundException) {
                true
            }
        })
    }

    fun onClickIconMoreApp(activity: Activity, packageName: String) = UtilLib.getInstance().showDetailApp(activity, packageName)

    fun scaleWhenClick(view: View) {
        // Shrinks to 95% in 50 ms, then grows back in another 50 ms.
        view.animate().scaleX(0.95f).scaleY(0.95f).setDuration(50).withEndAction {
            view.animate().scaleX(1f).scaleY(1f).setDuration(50).start()
        }.start()
    }

    /**
     * File.delete returns false for a missing file or a non-empty folder, which runs onFail.
     */
    fun deleteFile(file: File, onSuccess: () -> Unit, onFail: () -> Unit) {
        if (file.delete()) onSuccess() else onFail()
    }

    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
