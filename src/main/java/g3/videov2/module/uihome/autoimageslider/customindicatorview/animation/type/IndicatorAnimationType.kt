/*
 * Names the indicator animation kinds; SLIDE is the only value.
 */
package g3.videov2.module.uihome.autoimageslider.customindicatorview.animation.type

enum class IndicatorAnimationType {
    SLIDE
}
