/*
 * One callback telling the host to go on to the next activity.
 */
package g3.videov2.module.uihome.appinterface

interface OnSplashListener {
    fun onNextActivity()
}
