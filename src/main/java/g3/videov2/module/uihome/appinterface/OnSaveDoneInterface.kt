package g3.videov2.module.uihome.appinterface

/**
 * The save-done screen's actions; each share gets the path of the file on screen.
 */
interface OnSaveDoneInterface {
    fun onClickBtnVip()

    fun onClickHome()

    fun onClickShareFb(path: String)

    fun onClickShareInstagram(path: String)

    fun onClickShareTwitter(path: String)

    fun onClickSharePinterest(path: String)

    fun onClickShareMessage(path: String)

    fun onClickShareMore(path: String)

    fun onShowPopupBackSave()
}
