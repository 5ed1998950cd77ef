/*
 * Queries MediaStore for audio file paths on a background thread, then swaps them into
 * listPathAudio on the UI thread. Main-thread readers therefore see either the old list or the
 * complete new one. A single shared instance is made on the first getInstance call, and onDestroy
 * empties the list.
 */
package g3.version2.music

import android.app.Activity
import android.app.Application
import android.provider.MediaStore

/**
 * The device's audio files, read once when the home screen opens, for the editor's music list.
 */
class FileAudioHandle {
    val listPathAudio = ArrayList<String>()

    fun onCreate(activity: Activity, application: Application) {
        Thread {
            val paths = ArrayList<String>()
            // If the query returns null, paths stays empty and the list is cleared to empty.
            application.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Audio.Media.DATA), null, null, null
            )?.use { cursor ->
                while (cursor.moveToNext()) paths.add(cursor.getString(0))
            }
            activity.runOnUiThread {
                listPathAudio.clear()
                listPathAudio.addAll(paths)
            }
        }.start()
    }

    fun onDestroy(application: Application) {
        listPathAudio.clear()
    }

    companion object {
        private var instance: FileAudioHandle? = null

        fun getInstance(): FileAudioHandle {
            if (instance == null) instance = FileAudioHandle()
            return instance!!
        }
    }
}
