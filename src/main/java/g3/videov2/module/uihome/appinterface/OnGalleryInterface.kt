/*
 * Reports the path of the gallery item that was clicked.
 */
package g3.videov2.module.uihome.appinterface

interface OnGalleryInterface {
    fun onClickItem(path: String)
}
