package home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import g3.videoeditor.GlobalApplication
import g3.videov2.direct.activity.DirectUiHomeActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInServer
import java.time.Duration

/** The server is up before GlobalApplication fetches the ads control from it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
abstract class HomeTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StandInServer.start()
    }
}

/** Home as the splash starts it, once the ads control is in. */
fun launchHome(): DirectUiHomeActivity {
    val app = RuntimeEnvironment.getApplication()
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    waitUntil("ads control") { GlobalApplication.adsControl != null }
    return Robolectric.buildActivity(DirectUiHomeActivity::class.java).setup().get()
}

fun started(act: Activity, expected: Class<*>): Intent {
    var intent: Intent? = null
    waitUntil("a start") { intent = shadowOf(act).nextStartedActivity; intent != null }
    return intent!!.also { assertEquals(expected.name, it.component!!.className) }
}

/** Runs the main looper (and its clock) until the condition holds; background work runs meanwhile. */
fun waitUntil(what: String, condition: () -> Boolean) {
    repeat(400) {
        if (condition()) return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(15)
    }
    throw AssertionError("timed out waiting for $what")
}

fun idle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Every view with the id below this one, in layout order. */
fun <T : View> View.allById(id: Int): List<T> {
    val found = ArrayList<T>()
    if (this.id == id) @Suppress("UNCHECKED_CAST") found.add(this as T)
    if (this is ViewGroup) for (i in 0 until childCount) found.addAll(getChildAt(i).allById(id))
    return found
}

fun serverJson(path: String) = java.net.URL("http://127.0.0.1:${StandInServer.PORT}/$path.json").readText()
