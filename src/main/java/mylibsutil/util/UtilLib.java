/*
 * A lazily created singleton of intent, network, random and hashing helpers; only getRandomIndex
 * uses state, the one shared Random.
 */
package mylibsutil.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class UtilLib {
    private static UtilLib instance;
    private final Random random = new Random();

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
     * A number from min to max, both included.
     */
    public int getRandomIndex(int min, int max) {
        // Needs max >= min: for (2, 5) nextInt(4) gives 0 to 3, so 2 to 5; when max < min, nextInt
        // throws IllegalArgumentException.
        return min + random.nextInt(max - min + 1);
    }

    public boolean haveNetworkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void actionView(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // With no app able to open the URL, the stack trace is printed and nothing else
            // happens.
            e.printStackTrace();
        }
    }

    /**
     * The app's page in the store app, or in the browser where there is no store.
     */
    public void showDetailApp(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // Falls back through actionView, so a device with neither app only prints the error.
            actionView(activity, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the number positive and %032x pads leading zeros, so the result is
            // always 32 lowercase hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
