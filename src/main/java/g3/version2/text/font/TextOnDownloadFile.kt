/*
 * downloadFileFromServer streams the URL into folder/fileName+ext on a new thread. Through a
 * main-looper Handler it posts progress, then either success with the absolute path or failure.
 * unzip runs on the calling thread and writes each entry under folder, creating parent directories
 * as it goes.
 */
package g3.version2.text.font

import android.os.Handler
import android.os.Looper
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.ZipInputStream

/**
 * Downloads a file off the main thread; the callbacks run on the main thread. A download that
 * fails leaves no partial file.
 */
object TextOnDownloadFile {
    fun downloadFileFromServer(
        url: String, folder: String, fileName: String, ext: String,
        onSuccess: (String) -> Unit, onProgress: (Int) -> Unit, onFail: () -> Unit
    ) {
        val handler = Handler(Looper.getMainLooper())
        val file = File(folder, fileName + ext)
        Thread {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                // Any status other than 200 jumps to the catch, so onFail runs and no file is
                // kept.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) throw java.io.IOException("HTTP ${connection.responseCode}")
                // contentLength is -1 when the server sends no length, and progress is then never
                // posted.
                val total = connection.contentLength
                connection.inputStream.use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var done = 0L
                        while (true) {
                            val count = input.read(buffer)
                            if (count < 0) break
                            output.write(buffer, 0, count)
                            done += count
                            // done is a Long, so done * 100 cannot overflow an Int on large files.
                            // For example, 4,096 of 8,192 bytes gives 50. One progress post is
                            // made per chunk read.
                            if (total > 0) handler.post { onProgress((done * 100 / total).toInt()) }
                        }
                    }
                }
                handler.post { onSuccess(file.absolutePath) }
            } catch (e: Exception) {
                file.delete()
                handler.post { onFail() }
            }
        }.start()
    }

    /** Extracts a zip into the folder, which is created. */
    fun unzip(zipPath: String, folder: String) {
        ZipInputStream(File(zipPath).inputStream()).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val target = File(folder, entry.name)
                if (entry.isDirectory) target.mkdirs() else {
                    target.parentFile?.mkdirs()
                    // copyTo reads only up to the end of the current entry, so each file gets just
                    // its own bytes.
                    target.outputStream().use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
    }
}
