/*
 * Requests run one at a time on a single background thread, in call order; each posts either the
 * body or a failure to the main looper.
 */
package lib.managerstorage

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Reads text from the network off the main thread; the listener is told on the main thread.
 */
object ManagerStorage {
    private var executor: ExecutorService? = null

    @JvmStatic
    fun init() {
        // Created on first use; later calls reuse the same thread.
        if (executor == null) executor = Executors.newSingleThreadExecutor()
    }

    @JvmStatic
    fun getStringFromUrl(context: Context, url: String, listener: OnGetStringFromUrlListener) {
        init()
        val handler = Handler(Looper.getMainLooper())
        executor!!.execute {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = 10000
                connection.readTimeout = 10000
                try {
                    // Any status but 200, and any thrown exception such as a bad URL or a
                    // 10-second timeout, ends in OnFailListener.
                    if (connection.responseCode != HttpURLConnection.HTTP_OK) throw java.io.IOException("HTTP ${connection.responseCode}")
                    val result = connection.inputStream.bufferedReader().use { it.readText() }
                    handler.post { listener.OnSuccessListener(result) }
                } finally {
                    // Runs after success or failure, so the connection is released either way.
                    connection.disconnect()
                }
            } catch (e: Exception) {
                handler.post { listener.OnFailListener() }
            }
        }
    }
}
