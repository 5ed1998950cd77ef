/*
 * init must run before getString or putString, since pref stays null until then.
 */
package mylibsutil.util;

import android.content.Context;
import android.content.SharedPreferences;

import lib.mylibutils.UtilLibSharePrefKotlin;

/**
 * Reads and writes the same preference file as UtilLibSharePrefKotlin.
 */
public class SharePrefUtils {
    private static SharedPreferences pref;

    public static void init(Context context) {
        pref = context.getSharedPreferences(UtilLibSharePrefKotlin.NAME_PREF, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return pref.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory value at once and saves to disk later.
        pref.edit().putString(key, value).apply();
    }
}
