package g3.videov2.module.uihome.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.entities.TopAppDataModel
import java.io.File

class UiHomeAppUtils {
    fun requestFullScreen(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    fun getScreenWidth(activity: Activity): Int = activity.resources.displayMetrics.widthPixels

    fun getScreenHeight(activity: Activity): Int = activity.resources.displayMetrics.heightPixels

    fun resizeViewWidthByPixel(view: View, width: Int) {
        val params = view.layoutParams
        params.width = width
        view.layoutParams = params
    }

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

    /**
     * Opens the app's page in the store app, or in the browser when no store is installed.
     */
    fun onClickIconMoreApp(activity: Activity, packageName: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.ui_home_link_market) + packageName)))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.ui_home_link_store) + packageName)))
        }
    }

    fun scaleWhenClick(view: View) {
        view.animate().scaleX(0.95f).scaleY(0.95f).setDuration(50).withEndAction {
            view.animate().scaleX(1f).scaleY(1f).setDuration(50).start()
        }.start()
    }

    fun deleteFile(file: File, onSuccess: () -> Unit, onFail: () -> Unit) {
        if (file.delete()) onSuccess() else onFail()
    }

    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
