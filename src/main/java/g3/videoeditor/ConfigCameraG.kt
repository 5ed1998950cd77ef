package g3.videoeditor

import android.app.Activity
import android.os.Environment
import java.io.File

/**
 * Folders where the app saves its videos, music and photos, under folderSave (which the settings
 * dialog can change). Each path is made when read, so a new folderSave works at once.
 */
object ConfigCameraG {
    var folderSave: String? = null

    private fun folder(name: String): String {
        val root = folderSave ?: File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "VideoMaker"
        ).absolutePath
        return File(root, name).apply { mkdirs() }.absolutePath
    }

    val fullPathFolderGalleryApp get() = folder("Video")
    val fullPathFolderGalleryAppMusic get() = folder("Music")
    val fullPathFolderGalleryAppPhoto get() = folder("Photo")
    val fullPathFolderTemp get() = folder(".temp")

    fun initFolder(activity: Activity) {
        fullPathFolderGalleryApp
        fullPathFolderGalleryAppMusic
        fullPathFolderGalleryAppPhoto
        fullPathFolderTemp
    }
}
