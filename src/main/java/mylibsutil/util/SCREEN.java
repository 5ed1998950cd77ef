package mylibsutil.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen size of the activity last created, in pixels.
 */
public class SCREEN {
    public static int width;
    public static int height;

    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }
}
