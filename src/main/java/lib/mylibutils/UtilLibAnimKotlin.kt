/*
 * Wraps an OnCustomClickListener as the lambda that the two LibClickAnimUtils touch helpers take,
 * passing view and event straight through.
 */
package lib.mylibutils

import android.view.View
import g3.videov2.module.clickutils.LibClickAnimUtils

object UtilLibAnimKotlin {
    fun setOnCustomTouchViewScaleNotOther(view: View, listener: OnCustomClickListener) {
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(view) { v, event -> listener.OnCustomClick(v, event) }
    }

    fun setOnCustomTouchViewAlphaNotOther(view: View, listener: OnCustomClickListener) {
        LibClickAnimUtils.setOnCustomTouchViewAlphaNotOther(view) { v, event -> listener.OnCustomClick(v, event) }
    }
}
