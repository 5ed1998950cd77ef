/*
 * Base fragment that, once its view exists, pads the root view's top by the system window top
 * inset. It then consumes the insets, so views below the root do not apply the same inset again.
 */
package g3.videov2.module.uihome.template.view

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.core.view.ViewCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment

open class BaseFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.setOnApplyWindowInsetsListener(view) { viewConnectToGesture, insets ->
            viewConnectToGesture.updatePadding(top = insets.systemWindowInsetTop)
            insets.consumeSystemWindowInsets()
        }
    }

}
