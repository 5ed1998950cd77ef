/*
 * Each query lists only the direct files of path whose extension matches, sorted by last-modified
 * time, and wraps each one as a model holding its absolute path and name; photos use GifModel too.
 */
package g3.videov2.module.uihome.utils

import android.app.Activity
import g3.videov2.module.uihome.entities.GifModel
import g3.videov2.module.uihome.entities.MusicModel
import g3.videov2.module.uihome.entities.VideoModel
import java.io.File

/**
 * Lists the files of one of the app's folders, newest first. Runs off the main thread.
 */
class GalleryUtils {
    private fun queryFiles(path: String, vararg extensions: String): List<File> {
        // A missing path or one that is not a folder gives null, so the result is empty; the
        // extension is lowercased, so "MP4" matches.
        return (File(path).listFiles() ?: arrayOf())
            .filter { it.isFile && it.extension.lowercase() in extensions }
            .sortedByDescending { it.lastModified() }
    }

    fun queryVideoFromPath(path: String, activity: Activity): ArrayList<VideoModel> =
        ArrayList(queryFiles(path, "mp4", "mov").map { VideoModel(it.absolutePath, it.name) })

    fun queryGifFromPath(path: String, activity: Activity): ArrayList<GifModel> =
        ArrayList(queryFiles(path, "gif").map { GifModel(it.absolutePath, it.name) })

    fun queryMusicFromPath(path: String, activity: Activity): ArrayList<MusicModel> =
        ArrayList(queryFiles(path, "mp3").map { MusicModel(it.absolutePath, it.name) })

    fun queryPhotoFromPath(path: String, activity: Activity): ArrayList<GifModel> =
        ArrayList(queryFiles(path, "png", "jpg", "jpeg").map { GifModel(it.absolutePath, it.name) })
}
