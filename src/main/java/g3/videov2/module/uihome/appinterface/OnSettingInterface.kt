/*
 * Settings screen actions: only follow-Facebook and language change have empty defaults, and the
 * rest must be implemented.
 */
package g3.videov2.module.uihome.appinterface

interface OnSettingInterface {
    fun onClickFollowFaceBook() {}
    fun onChangeLanguage(isLanguageVn: Boolean) {}
    fun onCallAds()
    fun onPremiumClick()
    fun onClickFeedBack()
    fun onClickCheckUpdate()
    fun onClickPolicy()
    fun onClickRestore()
    fun onClickShareApp()
    fun onClickSaveInFolder(path: String)
}
