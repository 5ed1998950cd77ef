package tools

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.os.Looper
import g3.videoeditor.ConfigCameraG
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.time.Duration

/** A tool screen on a plain Application, with storage granted and a test video in a new folder. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowScanAtOnce::class])
abstract class ToolTest(private val inputFilter: String = "null") {
    @get:Rule
    val tmp = TemporaryFolder()
    lateinit var input: String

    @Before
    fun setUpInput() {
        grantStorage(tmp.root)
        input = makeVideo(tmp.root, vf = inputFilter)
    }
}

/** The media scanner answers at once (Robolectric's never calls back). */
@Implements(MediaScannerConnection::class)
class ShadowScanAtOnce {
    companion object {
        @JvmStatic
        @Implementation
        fun scanFile(c: Context, paths: Array<String>?, types: Array<String>?, l: MediaScannerConnection.OnScanCompletedListener?) {
            paths?.forEach { l?.onScanCompleted(it, null) }
        }
    }
}

fun exec(vararg cmd: String): String {
    val p = ProcessBuilder(*cmd).redirectErrorStream(true).start()
    val out = p.inputStream.bufferedReader().readText()
    if (p.waitFor() != 0) fail("${cmd.joinToString(" ")}\n$out")
    return out.trim()
}

/** A 1 s 64x48 test picture with a sine tone, made with ffmpeg. */
fun makeVideo(dir: File, name: String = "in.mp4", seconds: Int = 1, vf: String = "null"): String {
    val out = File(dir, name).path
    exec("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=$seconds",
        "-f", "lavfi", "-i", "sine=duration=$seconds", "-vf", vf, "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", out)
    return out
}

fun probe(path: String, entries: String, vararg more: String) =
    exec("ffprobe", "-v", "error", *more, "-show_entries", entries, "-of", "csv=p=0", path)

/** Per-frame signalstats values (e.g. YAVG, SATMAX) of a video. */
fun stats(path: String, key: String) =
    probe("movie=$path,signalstats", "frame_tags=lavfi.signalstats.$key", "-f", "lavfi").lines().map { it.toDouble() }

/** Storage granted and the app's folders under dir, as the home screen would set them. */
fun grantStorage(dir: File) {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    ConfigCameraG.folderSave = dir.path
}

fun <T : Activity> startTool(cls: Class<T>, extras: Intent.() -> Unit): T =
    Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls).apply(extras)).setup().get()

/** Runs the main looper (and the clock) until cond holds; ffmpeg works meanwhile on its own thread. */
fun waitUntil(timeoutMs: Long = 60000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (cond()) return
        Thread.sleep(20)
    }
    fail("timed out")
}

fun Activity.resultPath(key: String = "INTENT_SUCCESS_VIDEO_PATH"): String? {
    val shadow = shadowOf(this)
    return if (shadow.resultCode == Activity.RESULT_OK) shadow.resultIntent?.getStringExtra(key) else null
}
