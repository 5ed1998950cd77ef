// Stands in for the GPU filter library's FillMode. The ffmpeg render keeps the input's size, so every mode fits.
package g3.videov2.module.toolsvideo.gpuv.composer;

public enum FillMode {
    PRESERVE_ASPECT_FIT
}
