/*
 * Walks the start-up chain under Robolectric with native graphics. SplashActivity is built, the
 * Intent it starts is used to build DirectSplashActivity, and that activity's started Intent
 * builds DirectUiHomeActivity. Between steps the main looper is advanced so that timed work can
 * fire. Each screen's decor view is drawn to a PNG.
 */
package app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import g3.videoeditor.activity.SplashActivity
import g3.videov2.direct.activity.DirectSplashActivity
import g3.videov2.direct.activity.DirectUiHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.StandInServer
import java.io.File
import java.time.Duration

/**
 * The start: Robolectric creates the Application from the manifest, then the launcher activity;
 * each activity it starts is created in turn while the main looper runs, and each screen is saved
 * as a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest {
    @Test
    fun startReachesHome() {
        StandInServer.start()
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        save(splash, "1-splash")
        val directSplash = next(splash, DirectSplashActivity::class.java)
        // Gives the logo screen 1.5 s of looper time to run its timed work before its picture is
        // taken.
        run(1500)
        save(directSplash, "2-splash-logo")
        val home = next(directSplash, DirectUiHomeActivity::class.java)
        run(1000)
        save(home, "3-home")
    }

    /**
     * Polls up to 100 times for the next Intent started by from, running 100 ms of looper after
     * each miss; once found, the Intent is kept for the remaining rounds. It checks that the
     * Intent targets expected, then builds and sets up that activity from the Intent so its extras
     * reach it.
     */
    private fun <T : Activity> next(from: Activity, expected: Class<T>): T {
        var intent: Intent? = null
        repeat(100) {
            intent = intent ?: shadowOf(from).nextStartedActivity
            if (intent == null) run(100)
        }
        assertEquals(expected.name, intent!!.component!!.className)
        return Robolectric.buildActivity(expected, intent).setup().get()
    }

    /**
     * Runs ms / 50 slices of 50 ms of looper time with a 5 ms real sleep between them, so threads
     * off the main looper get time to post their results.
     */
    private fun run(ms: Long) {
        repeat((ms / 50).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    /**
     * Draws the decor view into an ARGB bitmap of its size, at least 1×1 so a view not yet laid
     * out does not fail createBitmap. It writes the bitmap as PNG and creates target/screens first
     * if needed.
     */
    private fun save(activity: Activity, name: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
