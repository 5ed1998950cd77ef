/*
 * Gives views a press animation, either a shrink or a fade, together with a click callback that
 * also receives the last touch event. A private helper pairs a touch listener, which animates and
 * keeps the event, with a click listener that passes that event on.
 */
package g3.videov2.module.clickutils

import android.annotation.SuppressLint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View

class LibClickAnimUtils {
    companion object {
        /**
         * The view shrinks while pressed and springs back on release; the click then reaches the
         * listener with the release event.
         */
        @SuppressLint("ClickableViewAccessibility")
        fun setOnCustomTouchViewScaleNotOther(view: View, listener: OnCustomClickListener) {
            setOnCustomTouch(view, listener) { v, pressed ->
                val scale = if (pressed) 0.9f else 1f
                v.animate().scaleX(scale).scaleY(scale).setDuration(100).start()
            }
        }

        /**
         * JvmName keeps this extension apart from the function above. On the JVM both take a View
         * and a listener, so their signatures would clash.
         */
        @JvmName("setOnCustomTouchViewScaleNotOtherExtension")
        fun View.setOnCustomTouchViewScaleNotOther(listener: OnCustomClickListener) {
            setOnCustomTouchViewScaleNotOther(this, listener)
        }

        /**
         * Works like the scale variant, but fades the view to half opacity while it is pressed.
         */
        fun setOnCustomTouchViewAlphaNotOther(view: View, listener: OnCustomClickListener) {
            setOnCustomTouch(view, listener) { v, pressed ->
                v.animate().alpha(if (pressed) 0.5f else 1f).setDuration(100).start()
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        private fun setOnCustomTouch(view: View, listener: OnCustomClickListener, animate: (View, Boolean) -> Unit) {
            var lastEvent: MotionEvent? = null
            view.setOnTouchListener { v, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> animate(v, true)
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> animate(v, false)
                }
                // A copy is kept because the framework reuses the event object after the callback
                // returns.
                lastEvent = MotionEvent.obtain(event)
                // Returning false leaves the touch unconsumed. The view then runs its own click
                // handling, which is what calls the click listener below.
                false
            }
            view.setOnClickListener { v ->
                val time = SystemClock.uptimeMillis()
                // A click with no touch before it, such as from performClick, gets a synthetic
                // ACTION_UP at 0,0. The stored event is then cleared, so each event is used for
                // one click only.
                val event = lastEvent ?: MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0f, 0f, 0)
                lastEvent = null
                listener.onCustomClick(v, event)
            }
        }
    }
}
