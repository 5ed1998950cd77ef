/*
 * Opens the reverse tool as a direct screen. The setup follows super.onCreate, once the layout
 * exists, and the output is named Direct_Reverse_<millis>.mp4 in the gallery folder.
 */
package g3.videov2.direct.activity.tool

import android.os.Bundle
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.activity.ReverseVideoActivity

class DirectReverseVideoActivity : ReverseVideoActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpDirectTool(R.id.reverseVideoLayoutAds, ConfigCameraG.fullPathFolderGalleryApp, "Reverse", ".mp4")
    }
}
