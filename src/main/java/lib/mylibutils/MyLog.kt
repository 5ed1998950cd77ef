/*
 * Debug and error logging forwarded to android.util.Log unchanged.
 */
package lib.mylibutils

import android.util.Log

object MyLog {
    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
