package mylibsutil.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import lib.mylibutils.UtilLibKotlin;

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

    public boolean haveNetworkConnection(Context context) {
        return UtilLibKotlin.isConnectedToNetwork(context);
    }
}
