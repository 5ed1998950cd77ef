/*
 * Helpers that leave the app through intents (a feedback mail and a share link) and that turn
 * seconds, epoch times and relative paths into strings; none of them keeps state.
 */
package g3.videoeditor.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import g3.videoeditor.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AppUtil {
    fun feedBack(activity: Activity, email: String, packageName: String, extra: String) {
        // SENDTO with a mailto: URI offers only mail apps. The body starts with the device maker,
        // model and Android release, followed by the caller's extra text.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
            .putExtra(Intent.EXTRA_SUBJECT, "Feedback $packageName")
            .putExtra(Intent.EXTRA_TEXT, "${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE}\n$extra")
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // With no mail app installed, the error is only logged and the caller gets no signal.
            e.printStackTrace()
        }
    }

    fun shareMore(activity: Activity) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=${activity.packageName}")
        // The chooser lists every app that accepts plain text. The link points at this app's own
        // store page through its package name.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.setting_share_app)))
    }

    /** For example 75 seconds gives "01:15" and 3675 gives "01:01:15". */
    fun formatSeconds(seconds: Number): String {
        val total = seconds.toLong()
        val h = total / 3600
        val m = total % 3600 / 60
        val s = total % 60
        // Locale.US keeps the digits ASCII whatever the device language is.
        return if (h > 0) String.format(Locale.US, "%02d:%02d:%02d", h, m, s) else String.format(Locale.US, "%02d:%02d", m, s)
    }

    fun getData_yyyy_MM_dd_hh_mm_ss(timeMs: Long): String {
        // HH is the 24-hour clock, so 3 pm prints as 15. The device's default time zone applies.
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(timeMs))
    }

    /** A path stored relative to a template folder, made absolute. */
    fun getFullPath(folder: String, relativePath: String): String {
        return File(folder, relativePath).absolutePath
    }
}
