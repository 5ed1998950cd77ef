/*
 * Receives the LinearLayout into which ads are to be loaded.
 */
package g3.videov2.module.toolsvideo.appinterface

import android.widget.LinearLayout

interface OnLoadAdsInRenderListener {
    fun onLoadAds(view: LinearLayout)
}
