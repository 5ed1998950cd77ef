package g3.videov2.module.uihome.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View

/**
 * Tells the listener when the soft keyboard opens or closes: the window's visible frame shrinks
 * by more than a sixth of the screen while it is open.
 */
class KeyboardView(activity: Activity, listener: SoftKeyboardToggleListener) {
    interface SoftKeyboardToggleListener {
        fun onToggleSoftKeyboard(isVisible: Boolean)
    }

    private var isVisible = false

    init {
        val root: View = activity.findViewById(android.R.id.content)
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val frame = Rect()
            root.getWindowVisibleDisplayFrame(frame)
            val visible = root.rootView.height - frame.height() > root.rootView.height / 6
            if (visible != isVisible) {
                isVisible = visible
                listener.onToggleSoftKeyboard(visible)
            }
        }
    }
}
