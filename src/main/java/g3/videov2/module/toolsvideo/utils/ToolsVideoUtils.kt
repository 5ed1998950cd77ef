/*
 * Static helpers for the video tools. Screen size comes from system-wide metrics, and view sizes
 * change by reassigning layout params. Files are copied into and deleted from the cache, and the
 * media scanner can be told about a saved file with a callback when it is done.
 */
package g3.videov2.module.toolsvideo.utils

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaScannerConnection
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.widget.Toast
import java.io.File

class ToolsVideoUtils {
    companion object {
        /**
         * Read once from system resources when the companion loads, not from any activity's
         * context.
         */
        @JvmField
        val displayMetrics: DisplayMetrics = Resources.getSystem().displayMetrics

        fun getDisplayMetrics(): DisplayMetrics = displayMetrics

        fun dpToPx(dp: Float, context: Context): Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

        /** Phones under 640dp high get the small ad formats. */
        fun isSmallDevice(): Boolean = displayMetrics.heightPixels / displayMetrics.density < 640

        /**
         * Reassigning layoutParams makes the view request a new layout. The view must already have
         * layoutParams, as it does once added to a parent.
         */
        fun resizeViewByPixel(view: View, width: Int, height: Int) {
            view.layoutParams = view.layoutParams.apply {
                this.width = width
                this.height = height
            }
        }

        /**
         * JvmName keeps this extension apart from the static method with the same JVM signature.
         */
        @JvmName("resizeViewByPixelExtension")
        fun View.resizeViewByPixel(width: Int, height: Int) = resizeViewByPixel(this, width, height)

        /**
         * Keeps the current height, so only the width changes.
         */
        fun resizeViewWidthByPixel(view: View, width: Int) = resizeViewByPixel(view, width, view.layoutParams.height)

        @JvmName("resizeViewWidthByPixelExtension")
        fun View.resizeViewWidthByPixel(width: Int) = resizeViewWidthByPixel(this, width)

        fun resizeViewHeightByPixel(view: View, height: Int) = resizeViewByPixel(view, view.layoutParams.width, height)

        fun showToast(context: Context, msg: String) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }

        /**
         * The result of delete() is dropped, so a missing file raises no error.
         */
        fun removeFile(path: String) {
            File(path).delete()
        }

        /**
         * Copies the picked video into the app's own cache, so the screen works on a file nothing
         * else changes; the caller deletes the copy when done.
         */
        fun copyFileFromSdToDir(path: String, context: Context): String {
            // A millisecond prefix keeps copies of same-named files apart: /x/a.mp4 copied at time
            // 123 becomes cache/123_a.mp4.
            val copy = File(context.cacheDir, "${System.currentTimeMillis()}_${File(path).name}")
            // overwrite = true replaces an existing copy, and a missing source throws
            // NoSuchFileException.
            File(path).copyTo(copy, true)
            return copy.absolutePath
        }

        /** onDone runs once the media scanner has the file, on the scanner's thread. */
        fun scanFileMedia(context: Context, path: String, onDone: () -> Unit) {
            // The scanned path and uri are dropped, so onDone runs whether or not the scan
            // produced a uri.
            MediaScannerConnection.scanFile(context, arrayOf(path), null) { _, _ -> onDone() }
        }

        fun setBgDialogTransparent(dialog: Dialog) {
            // Only the window background is cleared, and a dialog without a window is left as it
            // is.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
