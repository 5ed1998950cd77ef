/*
 * Schedules a one-shot alarm that, at atMs, broadcasts to Receiver with the title, text and icon
 * resource ids as extras. Receiver then builds and posts a notification that opens the app's
 * launch activity. The companion's keys tie the sender and the receiver together. Every alarm uses
 * request code 0 and the same target, so a new startAlarm replaces any pending alarm instead of
 * adding a second one.
 */
package g3.version2.notification

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat

/**
 * Posts a reminder notification at a given time.
 */
class LocalNotification(private val context: Context) {
    /**
     * atMs is wall-clock milliseconds since the epoch. The RTC alarm type does not wake the
     * device, so the broadcast waits until the device is awake.
     */
    fun startAlarm(atMs: Long, title: String, text: String, smallIcon: Int, largeIcon: Int) {
        val intent = Intent(context, Receiver::class.java)
            .putExtra(TITLE, title).putExtra(TEXT, text).putExtra(SMALL_ICON, smallIcon).putExtra(LARGE_ICON, largeIcon)
        // FLAG_UPDATE_CURRENT writes the new extras into the existing matching PendingIntent.
        // Recent Android versions require an explicit mutability flag, which FLAG_IMMUTABLE
        // supplies.
        val pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).set(AlarmManager.RTC, atMs, pending)
    }

    class Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Notification channels exist only from API 26. Creating an existing channel again
            // leaves it in place, so doing this on every broadcast is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT))
            }
            val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            val notification = NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(intent.getIntExtra(SMALL_ICON, 0))
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, intent.getIntExtra(LARGE_ICON, 0)))
                .setContentTitle(intent.getStringExtra(TITLE))
                .setContentText(intent.getStringExtra(TEXT))
                .setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build()
            // The id is fixed at 1, so a new reminder replaces one that is still shown.
            manager.notify(1, notification)
        }
    }

    companion object {
        private const val CHANNEL = "reminder"
        private const val TITLE = "title"
        private const val TEXT = "text"
        private const val SMALL_ICON = "smallIcon"
        private const val LARGE_ICON = "largeIcon"
    }
}
