// Stands in for an Android FFmpeg library (none is served, and none runs on the JVM): runs Debian's
// ffmpeg with the same arguments on a worker thread, reporting progress and the exit code.
package ffmpeg;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FFmpeg {
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    public interface Callback {
        /** timeMs: output time written so far; durationMs: the inputs' durations added up. */
        void onProgress(long timeMs, long durationMs);

        void onFinish(int returnCode);
    }

    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.\\d+)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.\\d+)");

    private volatile Process process;
    private volatile boolean canceled;

    private FFmpeg() {
    }

    public static FFmpeg executeAsync(final String[] arguments, final Callback callback) {
        final FFmpeg ffmpeg = new FFmpeg();
        new Thread(() -> callback.onFinish(ffmpeg.run(arguments, callback)), "ffmpeg").start();
        return ffmpeg;
    }

    public void cancel() {
        canceled = true;
        Process p = process;
        if (p != null) p.destroy();
    }

    private int run(String[] arguments, Callback callback) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-hide_banner"));
        command.addAll(Arrays.asList(arguments));
        try {
            if (canceled) return RETURN_CODE_CANCEL;
            process = new ProcessBuilder(command).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            InputStream err = process.getErrorStream();
            StringBuilder line = new StringBuilder();
            long duration = 0;
            int c;
            while ((c = err.read()) != -1) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                Matcher d = DURATION.matcher(line);
                if (d.find()) duration += millis(d);
                Matcher t = TIME.matcher(line);
                if (t.find()) callback.onProgress(millis(t), duration);
                line.setLength(0);
            }
            int code = process.waitFor();
            return canceled ? RETURN_CODE_CANCEL : code;
        } catch (IOException | InterruptedException e) {
            return canceled ? RETURN_CODE_CANCEL : 1;
        }
    }

    private static long millis(Matcher m) {
        return (long) ((Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60
                + Double.parseDouble(m.group(3))) * 1000);
    }
}
