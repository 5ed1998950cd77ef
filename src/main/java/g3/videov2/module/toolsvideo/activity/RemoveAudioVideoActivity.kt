package g3.videov2.module.toolsvideo.activity

/**
 * Keeps the picture and drops the sound; callBack is told once the file is saved.
 */
open class RemoveAudioVideoActivity : BaseVideoActivity() {
    interface IRemoveAudioVideoInterface {
        fun onSaveSuccess()
    }

    var callBack: IRemoveAudioVideoInterface? = null

    override fun ffmpegArguments(out: String) = arrayOf("-i", mPathIn, "-c:v", "copy", "-an", out)

    override fun onRendered(out: String) {
        mDialogRender?.dismiss()
        callBack?.onSaveSuccess()
    }
}
