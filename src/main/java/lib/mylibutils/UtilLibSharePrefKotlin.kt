/*
 * init must run before any get or put; otherwise the lateinit pref throws
 * UninitializedPropertyAccessException.
 */
package lib.mylibutils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's one preference store: SharePrefUtils reads and writes the same file.
 */
object UtilLibSharePrefKotlin {
    const val NAME_PREF = "g3_pref"
    private lateinit var pref: SharedPreferences

    @JvmStatic
    fun init(context: Context) {
        pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun putLong(key: String, value: Long) {
        // apply makes the value readable at once and writes the file in the background.
        pref.edit().putLong(key, value).apply()
    }

    @JvmStatic
    fun getLong(key: String, defValue: Long): Long {
        return pref.getLong(key, defValue)
    }

    @JvmStatic
    fun putString(key: String, value: String) {
        pref.edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getString(key: String, defValue: String): String? {
        // Returns String? because SharedPreferences.getString is a Java call that may return null.
        return pref.getString(key, defValue)
    }
}
