// Stands in for the GPU filter library's GlFilter (an OpenGL shader filter): each filter carries the
// ffmpeg filter that does its effect; "%f" in it takes the filter's adjustable value.
package g3.videov2.module.toolsvideo.gpuv.egl.filter;

import java.util.Locale;

public class GlFilter {
    private final String ffmpegFilter;
    private float value;

    /** No effect: ffmpeg's pass-through filter. */
    public GlFilter() {
        this("null");
    }

    public GlFilter(String ffmpegFilter) {
        this.ffmpegFilter = ffmpegFilter;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getFfmpegFilter() {
        return String.format(Locale.US, ffmpegFilter, value);
    }
}
