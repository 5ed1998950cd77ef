// Stands in for the GPU filter library's GPUMp4Composer (MediaCodec + OpenGL): renders the filter
// through Debian's ffmpeg, keeping the audio, and reports to the Listener from a worker thread.
package g3.videov2.module.toolsvideo.gpuv.composer;

import java.io.IOException;

import ffmpeg.FFmpeg;
import g3.videov2.module.toolsvideo.gpuv.egl.filter.GlFilter;

public class GPUMp4Composer {
    public interface Listener {
        void onProgress(double progress);

        void onCompleted();

        void onCanceled();

        void onFailed(Exception exception);
    }

    private final String srcPath;
    private final String destPath;
    private GlFilter filter;
    private Listener listener;
    private FFmpeg ffmpeg;

    public GPUMp4Composer(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    /**
     * The mode is dropped; in the library it decides how the source frame is scaled into the
     * output size.
     */
    public GPUMp4Composer fillMode(FillMode fillMode) {
        return this;
    }

    public GPUMp4Composer filter(GlFilter filter) {
        this.filter = filter;
        return this;
    }

    public GPUMp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public GPUMp4Composer start() {
        String vf = filter == null ? "null" : filter.getFfmpegFilter();
        String[] args = {"-y", "-i", srcPath, "-vf", vf, "-c:v", "libx264", "-preset", "ultrafast",
                "-pix_fmt", "yuv420p", "-c:a", "copy", destPath};
        ffmpeg = FFmpeg.executeAsync(args, new FFmpeg.Callback() {
            @Override
            public void onProgress(long timeMs, long durationMs) {
                if (listener != null && durationMs > 0) listener.onProgress(Math.min(1.0, (double) timeMs / durationMs));
            }

            @Override
            public void onFinish(int returnCode) {
                if (listener == null) return;
                if (returnCode == FFmpeg.RETURN_CODE_SUCCESS) listener.onCompleted();
                else if (returnCode == FFmpeg.RETURN_CODE_CANCEL) listener.onCanceled();
                else listener.onFailed(new IOException("ffmpeg exited with " + returnCode));
            }
        });
        return this;
    }

    public void cancel() {
        if (ffmpeg != null) ffmpeg.cancel();
    }
}
