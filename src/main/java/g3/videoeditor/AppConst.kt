/*
 * Holds the ads-control API link, which init reads from string resources.
 */
package g3.videoeditor

import android.content.Context

object AppConst {
    var linkApiControlAds = ""

    fun init(context: Context) {
        linkApiControlAds = context.getString(R.string.link_api_control_ads)
    }
}
