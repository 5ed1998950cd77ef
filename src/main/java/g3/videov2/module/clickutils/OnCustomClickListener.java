/*
 * A click callback that also carries the touch event that ended the click.
 */
package g3.videov2.module.clickutils;

import android.view.MotionEvent;
import android.view.View;

public interface OnCustomClickListener {
    void onCustomClick(View v, MotionEvent event);
}
