/*
 * Drives a loading indicator and a try-again button inside a given view, plus an optional library
 * button, through three states. startLoad shows only the progress layout, loadDone hides both and
 * reveals the library button, and loadFail shows only the try button. Each change is posted to the
 * view's UI thread queue. A tap on the try button calls requireReload only when a network
 * connection is available, and otherwise shows a message.
 */
package g3.videoeditor.activity.support

import android.view.View
import android.widget.LinearLayout

import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity

import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

import mylibsutil.util.T
import mylibsutil.util.UtilLib

/**
 * class cung cấp view loading, try now
 */
class LoadingAndTryNow(
    private val mainEditorActivity: MainEditorActivity,
    private val view: View,
    private val btnLibrary: View?,
    private val requireReload: () -> Unit
) {

    var btnTryNow: LinearLayout? = null
    var layoutProgressLoading: LinearLayout? = null

    init {
        // Both views must exist inside the given view, because the !! in init and in the state
        // methods throws if either is missing.
        btnTryNow = view.findViewById(R.id.btnTryNow)
        layoutProgressLoading = view.findViewById(R.id.layoutProgressLoading)

        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(btnTryNow!!, OnCustomClickListener { v, event ->
            if (!UtilLib.getInstance().haveNetworkConnection(mainEditorActivity)) {
                T.show(R.string.message_network_not_available)
                return@OnCustomClickListener
            }
            requireReload()
        })
    }

    fun startLoad() {
        view.post {
            layoutProgressLoading!!.visibility = View.VISIBLE
            btnTryNow!!.visibility = View.GONE
        }
    }

    fun loadDone() {
        view.post {
            layoutProgressLoading!!.visibility = View.GONE
            btnTryNow!!.visibility = View.GONE
            btnLibrary?.visibility = View.VISIBLE
        }
    }

    fun loadFail() {
        view.post {
            layoutProgressLoading!!.visibility = View.GONE
            btnTryNow!!.visibility = View.VISIBLE
            btnLibrary?.visibility = View.GONE
        }
    }
}
