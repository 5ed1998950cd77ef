/*
 * Home screen actions: one required callback per main button, per top app and per tool. The
 * project, view-all, temporary-VIP and user-template callbacks default to doing nothing.
 */
package g3.videov2.module.uihome.appinterface

import g3.videov2.module.uihome.entities.HomeProject
import g3.videov2.module.uihome.entities.TopAppDataModel

interface OnHomeListener {
    fun onClickBtnVideoMaker()
    fun onClickBtnResizeVideo()
    fun onClickBtnVip()
    fun onClickBtnSetting()
    fun onClickBtnRateUs()
    /**
     * Receives the whole model, while TopAppAdapter's click yields only the package name.
     */
    fun onClickTopApp(topApp: TopAppDataModel)

    fun onClickBtnTrimmer()
    fun onClickBtnJoiner()
    fun onClickBtnVideoMp3()
    fun onClickBtnCropVideo()
    fun onClickBtnFilterVideo()
    fun onClickBtnRotateVideo()
    fun onClickBtnAddAudio()
    fun onClickBtnAdjustVideo()
    fun onClickBtnFormatVideo()
    fun onClickBtnReverseVideo()
    fun onClickBtnVideoToGif()
    fun onClickBtnFastAndSlow()
    fun onClickBtnSnapVideo()
    fun onClickBtnRemoveAudioVideo()

    fun onClickItemProject(item: HomeProject) {}
    fun onClickViewAllProject() {}
    fun onClickVipTmp() {}
    fun onClickTemplateUser(linkData: String, name: String) {}
}
