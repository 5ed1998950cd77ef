package g3.videov2.module.uihome.autoimageslider

/**
 * How one page gives way to the next; SIMPLETRANSFORMATION is the plain slide.
 */
enum class SliderAnimations {
    SIMPLETRANSFORMATION
}
