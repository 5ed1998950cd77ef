package g3.videov2.module.toolsvideo.filtergpuv.entities

import android.content.Context
import g3.videov2.module.toolsvideo.filtergpuv.gpuvinterface.FilterAdjuster
import g3.videov2.module.toolsvideo.gpuv.egl.filter.GlFilter

/**
 * A filter of the Filter screen: its name, the effect its GlFilter does and, for filters with a
 * strength, the range the seek bar's 0..100 maps to.
 */
open class FilterTypeFilter(
    private val name: String,
    private val effect: String,
    private val min: Float = 0f,
    private val max: Float = min
) {
    fun name() = name

    companion object {
        /** Entry 0 is the original video; the list order matches R.array.filterDefaultVideo. */
        fun createFilterList(): List<FilterTypeFilter> = listOf(
            FilterTypeFilter("NORMAL", "null"),
            FilterTypeFilter("GRAY", "hue=s=0"),
            FilterTypeFilter("SEPIA", "colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131"),
            FilterTypeFilter("INVERT", "negate"),
            FilterTypeFilter("VINTAGE", "curves=preset=vintage"),
            FilterTypeFilter("VIGNETTE", "vignette=angle=%f", 0.1f, 1.2f),
            FilterTypeFilter("SHARPEN", "unsharp=5:5:%f", 0f, 2f)
        )

        fun createGlFilter(type: FilterTypeFilter, context: Context): GlFilter = GlFilter(type.effect)

        fun createFilterAdjuster(type: FilterTypeFilter): FilterAdjuster? =
            if (type.min == type.max) null
            else FilterAdjuster { filter, percentage ->
                filter?.setValue(type.min + (type.max - type.min) * percentage / 100f)
            }
    }
}
