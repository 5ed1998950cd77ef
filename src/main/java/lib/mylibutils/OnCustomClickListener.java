/*
 * Receives the touched view and its motion event from touch helpers.
 */
package lib.mylibutils;

import android.view.MotionEvent;
import android.view.View;

public interface OnCustomClickListener {
    void OnCustomClick(View v, MotionEvent event);
}
