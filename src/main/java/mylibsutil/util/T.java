/*
 * Calls made before init, or with a null message, show nothing and do not throw.
 */
package mylibsutil.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

/**
 * Toasts with the application context given at start.
 */
public class T {
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static void init(Context ctx) {
        // Only the application context is stored, so no activity is held by the static field.
        context = ctx.getApplicationContext();
    }

    public static void show(String message) {
        if (context != null && message != null)
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        if (context != null)
            show(context.getString(resId));
    }
}
