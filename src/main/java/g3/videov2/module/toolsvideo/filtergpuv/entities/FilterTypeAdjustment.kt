/*
 * Defines six adjustments as FilterTypeFilter entries, each an ffmpeg effect with a %f slot and a
 * min..max range. The companion's builders forward to FilterTypeFilter.
 */
package g3.videov2.module.toolsvideo.filtergpuv.entities

import android.content.Context

/**
 * An adjustment of the Adjust screen; the seek bar's 50 (0 for hue) leaves the video unchanged.
 */
class FilterTypeAdjustment(name: String, effect: String, min: Float, max: Float) :
    FilterTypeFilter(name, effect, min, max) {

    companion object {
        /**
         * Display names, in the same order as createFilterList's entries.
         */
        val listName = listOf("Brightness", "Contrast", "Exposure", "Hue", "Saturation", "White Balance")

        fun createFilterList(): List<FilterTypeAdjustment> = listOf(
            FilterTypeAdjustment("BRIGHTNESS", "eq=brightness=%f", -0.5f, 0.5f),
            FilterTypeAdjustment("CONTRAST", "eq=contrast=%f", 0f, 2f),
            FilterTypeAdjustment("EXPOSURE", "exposure=exposure=%f", -2f, 2f),
            FilterTypeAdjustment("HUE", "hue=h=%f", 0f, 360f),
            FilterTypeAdjustment("SATURATION", "eq=saturation=%f", 0f, 2f),
            FilterTypeAdjustment("WHITE_BALANCE", "colortemperature=temperature=%f", 4000f, 9000f)
        )

        fun createGlFilter(type: FilterTypeAdjustment, context: Context) = FilterTypeFilter.createGlFilter(type, context)

        /**
         * Every entry here has min different from max, so each gets an adjuster. Contrast at 50
         * gives 0 + 2*50/100 = 1.
         */
        fun createFilterAdjuster(type: FilterTypeAdjustment) = FilterTypeFilter.createFilterAdjuster(type)
    }
}
