/*
 * Tests the gallery tab of the home screen through the helpers launchHome, waitUntil, started and
 * idle. Files are written straight into the gallery folders from ConfigCameraG before launch.
 * cells reads the shown item layouts from a fragment's grid and skips rows whose item layout is
 * hidden. One test covers listing, opening, selecting and deleting; the other scrolls a GIF grid
 * and checks that every rebound row shows its own file's picture.
 */
package home

import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.core.view.isVisible
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.activity.DirectSaveDoneActivity
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.fragment.GalleryGifFragment
import g3.videov2.module.uihome.fragment.GalleryPhotoFragment
import g3.videov2.module.uihome.fragment.GalleryVideoFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

class GalleryTabTest : HomeTest() {
    /**
     * Creates each name in folder as a file whose text is its own name, and returns the files in
     * the given order.
     */
    private fun put(folder: String, vararg names: String) = names.map { File(folder, it).apply { writeText(it) } }

    private fun cells(fragmentView: View): List<View> {
        val grid = fragmentView.findViewById<RecyclerView>(R.id.galleryFrgPhotoRv)
        // Only rows currently attached to the RecyclerView are counted, and rows with a hidden
        // item layout are dropped.
        return (0 until grid.childCount).map { grid.getChildAt(it).findViewById<View>(R.id.galleryItemGifLayoutItem) }.filter { it.isVisible }
    }

    @Test
    fun listsTheAppFoldersOpensAFileAndDeletesTheChosenOnes() {
        // notes.txt is not listed, so the video page shows two files. The photo list holds two of
        // the three images, not d.gif, as the delete checks below show.
        val videos = put(ConfigCameraG.fullPathFolderGalleryApp, "a.mp4", "b.mov", "notes.txt")
        put(ConfigCameraG.fullPathFolderGalleryAppMusic, "c.mp3")
        val photos = put(ConfigCameraG.fullPathFolderGalleryAppPhoto, "d.gif", "e.png", "f.jpg")
        val act = launchHome()
        act.findViewById<View>(R.id.uiHomeLayoutGallery).performClick()
        val video = { act.supportFragmentManager.fragments.filterIsInstance<GalleryVideoFragment>().firstOrNull() }
        waitUntil("gallery") { video()?.view != null && cells(video()!!.requireView()).size == 2 }
        assertEquals(2, video()!!.mListFile.size)
        assertEquals(2, GalleryPhotoFragment.mListPhoto.size)

        val videoCells = cells(video()!!.requireView())
        videoCells[0].performClick()
        // Opening a video starts DirectSaveDoneActivity with a path in the same folder the files
        // were written to.
        assertEquals(videos[0].parent, File(started(act, DirectSaveDoneActivity::class.java).getStringExtra("KEY_PATH_VIDEO")!!).parent)

        // a long press selects; back leaves the selection
        videoCells[0].performLongClick()
        idle()
        val bar = act.findViewById<View>(R.id.uiHomeBottomLayoutDelete)
        assertEquals(View.VISIBLE, bar.visibility)
        act.onBackPressed()
        idle()
        assertEquals(View.GONE, bar.visibility)

        cells(video()!!.requireView())[1].performLongClick()
        act.findViewById<View>(R.id.uiHomeBottomBtnDelete).performClick()
        idle()
        // Deleting the one selected video leaves one of a.mp4 and b.mov on disk and one in the
        // list, while notes.txt stays untouched.
        assertEquals(1, videos.count { it.exists() && it.extension != "txt" })
        assertEquals(1, video()!!.mListFile.size)
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast())

        val photoView = act.supportFragmentManager.fragments.filterIsInstance<GalleryPhotoFragment>().first().requireView()
        cells(photoView)[0].performLongClick()
        // Pick-all after a single long press selects both listed photos, shown as 2 in the bottom
        // bar; d.gif is not among them and survives the delete.
        photoView.findViewById<View>(R.id.galleryFrgPhotoLayoutPickAll).performClick()
        assertEquals("2", act.findViewById<TextView>(R.id.uiHomeBottomTvSizeSelected).text.toString())
        act.findViewById<View>(R.id.uiHomeBottomBtnDelete).performClick()
        idle()
        assertFalse(photos[1].exists() || photos[2].exists())
        assertTrue(photos[0].exists())
        assertTrue(GalleryPhotoFragment.mListPhoto.isEmpty())
        assertEquals(View.VISIBLE, photoView.findViewById<View>(R.id.galleryFrgPhotoLayoutEmpty).visibility)
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp")
    fun scrolledRowsShowTheirOwnFile() {
        // newest first, square and wide GIFs in turn
        val now = System.currentTimeMillis()
        // Widths 4 and 16 on a height of 4 make the s files square and the w files wide. Each file
        // is dated i seconds older, so the order follows i.
        for (i in 0 until 36) {
            val file = File(ConfigCameraG.fullPathFolderGalleryAppPhoto, if (i % 2 == 0) "s$i.gif" else "w$i.gif")
            ImageIO.write(BufferedImage(if (i % 2 == 0) 4 else 16, 4, BufferedImage.TYPE_INT_RGB), "gif", file)
            file.setLastModified(now - i * 1000L)
        }
        val act = launchHome()
        act.findViewById<View>(R.id.uiHomeLayoutGallery).performClick()
        val gif = { act.supportFragmentManager.fragments.filterIsInstance<GalleryGifFragment>().firstOrNull() }
        waitUntil("gif page") { gif()?.view != null && cells(gif()!!.requireView()).isNotEmpty() }
        idle()
        val grid = gif()!!.requireView().findViewById<RecyclerView>(R.id.galleryFrgPhotoRv)
        // down and back up at once: rows, ad rows among them, are rebound before their pictures come
        grid.scrollBy(0, grid.height)
        grid.scrollBy(0, -grid.height)
        // The real sleep lets background picture loads finish before the looper runs their
        // callbacks.
        Thread.sleep(1000)
        idle()
        for (row in (0 until grid.childCount).map { grid.getChildAt(it) }) {
            val position = grid.getChildAdapterPosition(row)
            // an ad row goes before the second file and then every six files
            assertEquals("row $position", position % 7 != 1, row.findViewById<View>(R.id.galleryItemGifLayoutItem).isVisible)
            if (position % 7 == 1) continue
            val picture = (row.findViewById<ImageView>(R.id.galleryItemGifImgThumb).drawable as BitmapDrawable).bitmap
            val square = row.findViewById<TextView>(R.id.galleryItemGifTvName).text.startsWith("s")
            // A square bitmap must go with an s name and a wide one with a w name, so a row still
            // showing an earlier file's picture fails.
            assertEquals("row $position", square, picture.width == picture.height)
        }
    }
}
