package mylibsutil.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class UtilLib {
    private static UtilLib instance;

    public static UtilLib getInstance() {
        if (instance == null)
            instance = new UtilLib();
        return instance;
    }

    /**
     * The work runs on the main thread, after what is already queued there.
     */
    public void handlerDoWork(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }

    /**
     * Opens the url in the app that views it, such as the browser.
     */
    public void actionView(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
