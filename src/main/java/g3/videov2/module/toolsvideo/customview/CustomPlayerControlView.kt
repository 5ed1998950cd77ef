/*
 * Extends ExoPlayer's control view so a screen learns when a drag on the time bar begins and ends.
 * Moves in between are ignored.
 */
package g3.videov2.module.toolsvideo.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.R
import com.google.android.exoplayer2.ui.TimeBar
import g3.videov2.module.toolsvideo.appinterface.OnCustomScrubListener

/**
 * The player's control bar, telling the screen when the user starts and stops dragging the time bar.
 */
class CustomPlayerControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    PlayerControlView(context, attrs) {

    /**
     * Adds a listener to exo_progress, and registers nothing if that view is missing or isn't a
     * TimeBar. Each call adds one more listener.
     */
    fun setOnCustomScrubListener(listener: OnCustomScrubListener) {
        (findViewById<View>(R.id.exo_progress) as? TimeBar)?.addListener(object : TimeBar.OnScrubListener {
            override fun onScrubStart(timeBar: TimeBar, position: Long) = listener.onStart()

            override fun onScrubMove(timeBar: TimeBar, position: Long) {}

            // Also called when the drag is cancelled, and canceled is not passed on.
            override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) = listener.onStop()
        })
    }
}
