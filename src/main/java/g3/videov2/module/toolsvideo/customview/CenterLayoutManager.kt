/*
 * Supplies a smooth scroller that brings the target item to the centre of the list. The layout
 * manager itself adds nothing to LinearLayoutManager.
 */
package g3.videov2.module.toolsvideo.customview

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * A LinearLayoutManager whose CenterSmoothScroller brings the target item to the middle.
 */
open class CenterLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        /**
         * Shift is the box centre minus the view centre: a box of 0..1000 and a view at 1200..1400
         * give 500 - 1300 = -800. snapPreference is ignored.
         */
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int) =
            (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2
    }
}
