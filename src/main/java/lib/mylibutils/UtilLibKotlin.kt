/*
 * Static helpers, callable from Java through JvmStatic, for posting to the main thread, checking
 * the network and converting between dp and pixels.
 */
package lib.mylibutils

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics

object UtilLibKotlin {
    /**
     * The work runs on the main thread, after what is already queued there.
     */
    @JvmStatic
    fun handlerDoWork(handler: UtiLibThreadKotlin.IHandler) {
        Handler(Looper.getMainLooper()).post { handler.onWork() }
    }

    @JvmStatic
    fun isConnectedToNetwork(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network gives null, and so false.
        return manager.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun getDisplayMetrics(activity: Activity): DisplayMetrics {
        return activity.resources.displayMetrics
    }

    @JvmStatic
    fun convertPixelsToDp(px: Float, context: Context): Float {
        return px / context.resources.displayMetrics.density
    }

    @JvmStatic
    fun convertDpToPixel(dp: Float, context: Context): Float {
        // Scales by display density: at density 2.0, 10 dp is 20 px; convertPixelsToDp divides the
        // same way.
        return dp * context.resources.displayMetrics.density
    }
}
