/*
 * Receives the output path; onChooseAudio, called before the audio picker opens, does nothing by
 * default.
 */
package g3.videov2.module.toolsvideo.appinterface

interface OnSuccessFFMPEGListener {
    fun onSuccessFFMPEG(pathOut: String)

    fun onChooseAudio() {}
}
