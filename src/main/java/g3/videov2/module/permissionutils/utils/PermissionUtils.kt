/*
 * Drives runtime permission requests. requestPermissionsActivity chooses between granted, explain
 * first, settings only, or a plain request. handleOnRequestPermissionResult sorts the system's
 * answer into matching outcomes. A private SharedPreferences file records which permissions were
 * ever requested, which is how a permanent denial is told apart from a first ask.
 * PermissionAppUtils supplies the dialogs that callers show for refusals.
 */
package g3.videov2.module.permissionutils.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import g3.videoeditor.R

/**
 * The lambdas given to the caller either redo the request or open the app's settings; the caller
 * decides whether to run them.
 */
interface RequestPermissionListener {
    fun onPermissionRationaleShouldBeShown(requestPermission: () -> Unit)
    fun onPermissionPermanentlyDenied(openAppSetting: () -> Unit)
    fun onPermissionGranted()
}

interface PermissionResultListener {
    fun onPermissionRationaleShouldBeShown()
    fun onPermissionPermanentlyDenied()
    fun onPermissionGranted()
}

object PermissionConstants {
    val listPermissionsStorage = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
}

/** The app's settings screen comes back to onActivityResult with this code. */
const val REQUEST_CODE_APP_SETTING = 3001
private const val KEY_ASKED = "permission_asked_"

/**
 * Granted permissions go straight on. A permission denied once is explained first; one denied
 * for good can only be given in the app's settings.
 */
fun requestPermissionsActivity(
    activity: Activity,
    permissions: Array<String>,
    requestCode: Int,
    listener: RequestPermissionListener
) {
    val denied = permissions.filter {
        ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
    }
    val pref = activity.getSharedPreferences("permissions", Context.MODE_PRIVATE)
    // Each permission that is still denied is marked as asked before the system dialog appears. A
    // later refusal with no rationale therefore counts as permanent.
    val request = {
        denied.forEach { pref.edit().putBoolean(KEY_ASKED + it, true).apply() }
        ActivityCompat.requestPermissions(activity, denied.toTypedArray(), requestCode)
    }
    when {
        denied.isEmpty() -> listener.onPermissionGranted()
        denied.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) } ->
            listener.onPermissionRationaleShouldBeShown(request)
        // Example: on first launch there is no flag and no rationale, so the else branch asks.
        // After a "don't ask again" refusal the rationale is false but the flag is set, so only
        // the settings screen remains.
        denied.any { pref.getBoolean(KEY_ASKED + it, false) } ->
            listener.onPermissionPermanentlyDenied {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                activity.startActivityForResult(intent, REQUEST_CODE_APP_SETTING)
            }
        else -> request()
    }
}

fun handleOnRequestPermissionResult(
    activity: Activity,
    expectedCode: Int,
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray,
    listener: PermissionResultListener
) {
    // Results for other request codes are ignored, so several requests can share one
    // onRequestPermissionsResult.
    if (requestCode != expectedCode) return
    when {
        // An empty result, from an interrupted request, does not count as granted and falls
        // through to the checks below.
        grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED } ->
            listener.onPermissionGranted()
        permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) } ->
            listener.onPermissionRationaleShouldBeShown()
        else -> listener.onPermissionPermanentlyDenied()
    }
}

object PermissionAppUtils {
    fun showDialogAllow(activity: Activity, onAllow: () -> Unit, onCancel: () -> Unit) {
        showDialog(activity, R.string.permission_message_allow, R.string.permission_allow, onAllow, onCancel)
    }

    fun showDialogDenied(activity: Activity, onOpenSetting: () -> Unit, onCancel: () -> Unit) {
        showDialog(activity, R.string.permission_message_denied, R.string.permission_open_setting, onOpenSetting, onCancel)
    }

    /**
     * The dialog cannot be cancelled, so the user must press one of the two buttons, and each
     * button runs its callback.
     */
    private fun showDialog(activity: Activity, message: Int, ok: Int, onOk: () -> Unit, onCancel: () -> Unit) {
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(ok) { _, _ -> onOk() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onCancel() }
            .show()
    }
}
