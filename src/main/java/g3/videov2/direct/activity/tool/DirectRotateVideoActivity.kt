/*
 * Opens the rotate tool as a direct screen. The setup follows super.onCreate, once the layout
 * exists, and the output is named Direct_Rotate_<millis>.mp4 in the gallery folder.
 */
package g3.videov2.direct.activity.tool

import android.os.Bundle
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.activity.RotateVideoActivity

class DirectRotateVideoActivity : RotateVideoActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpDirectTool(R.id.rotateVideoLayoutAds, ConfigCameraG.fullPathFolderGalleryApp, "Rotate", ".mp4")
    }
}
