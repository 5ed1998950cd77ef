/*
 * Declares an activity whose companion clearCache can be called without an instance.
 */
package g3.videoeditor.activity

import androidx.appcompat.app.AppCompatActivity

class LibraryMusicActivity : AppCompatActivity() {
    companion object {
        fun clearCache() {
        }
    }
}
