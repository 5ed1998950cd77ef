/*
 * Reads video paths and durations from MediaStore on the calling thread. The picker calls it on an
 * IO scheduler.
 */
package g3.videov2.module.medialoader

import android.content.Context
import android.provider.MediaStore
import g3.videov2.module.medialoader.bean.VideoItem
import java.io.File

object MediaLoader {
    /** The device's videos, newest first, that are still on storage. */
    fun loadVideos(context: Context): ArrayList<VideoItem> {
        val list = ArrayList<VideoItem>()
        // A null cursor gives an empty list, and use closes the cursor when reading ends.
        context.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION),
            null, null, MediaStore.Video.Media.DATE_ADDED + " DESC"
        )?.use {
            while (it.moveToNext()) {
                val path = it.getString(0)
                // Column 0 is the path and column 1 the duration, in projection order. A null path
                // or a missing file skips the row.
                if (path != null && File(path).exists()) list.add(VideoItem(path, it.getLong(1)))
            }
        }
        return list
    }
}
