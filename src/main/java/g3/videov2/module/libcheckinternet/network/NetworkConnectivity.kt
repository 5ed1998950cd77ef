package g3.videov2.module.libcheckinternet.network

import android.content.Context
import lib.mylibutils.UtilLibKotlin

/**
 * Asks the system whether a network is connected. The answer comes on the executor's thread, so
 * callers that touch views go back to the UI thread themselves.
 */
class NetworkConnectivity(private val appExecutors: AppExecutors, private val context: Context) {
    fun checkInternetConnection(callback: (Boolean) -> Unit) {
        appExecutors.networkIO.execute {
            callback(UtilLibKotlin.isConnectedToNetwork(context))
        }
    }
}
