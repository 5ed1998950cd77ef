// Stands in for the GPU filter library's PlayerScaleType.
package g3.videov2.module.toolsvideo.gpuv.player;

public enum PlayerScaleType {
    RESIZE_FIT_HEIGHT
}
