/*
 * A single callback for going back, whose effect the implementer decides.
 */
package g3.videov2.module.toolsvideo.appinterface

interface OnRenderListener {
    fun onBack()
}
