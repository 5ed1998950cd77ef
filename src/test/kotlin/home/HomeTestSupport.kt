package home

import android.Manifest
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import com.orhanobut.hawk.Hawk
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.appinterface.OnGalleryInterface
import g3.videov2.module.uihome.appinterface.OnHomeListener
import g3.videov2.module.uihome.utils.MyApp
import mylibsutil.util.T
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration

/** Stands for DirectUiHomeActivity until the app shell lands: records what the home asks of it. */
class TestUiHomeActivity : UiHomeActivity() {
    val calls = ArrayList<String>()
    val removed = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mOnHomeListener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(OnHomeListener::class.java)) { _, method, args ->
            calls.add(method.name + (args?.joinToString(",", "(", ")") ?: ""))
            null
        } as OnHomeListener
        mOnGalleryInterface = object : OnGalleryInterface {
            override fun onClickItem(path: String) {
                calls.add("onClickItem($path)")
            }
        }
    }

    override fun setStringUrlAndPath() {
        BASE_URL_TOP_APP = getString(R.string.ui_home_top_app_base_url)
        URL_TOP_APP_ONLINE = getString(R.string.ui_home_top_app_path)
        mPathGalleryVideo = folder("video")
        mPathGalleryMusic = folder("music")
        mPathGalleryPhoto = folder("photo")
    }

    override fun callAdsInGallery() {}

    override fun callAdsInTemplate() {}

    override fun removeProject(key: String, isRemoved: Boolean) {
        removed.add(key)
    }

    override fun onBackPressed() {
        if (checkShowLayoutDeleteWhenBack()) {
            backSelect()
            return
        }
        backHome {
            if (mTabSelect != "TAB_HOME") setTab("TAB_HOME") else calls.add("backMenu")
        }
    }

    companion object {
        fun folder(name: String) = File(RuntimeEnvironment.getApplication().filesDir, "gallery/$name").apply { mkdirs() }.path
    }
}

/** What the application does at start, then the home screen. */
fun launchHome(): TestUiHomeActivity {
    val app = RuntimeEnvironment.getApplication()
    Hawk.init(app).build()
    MyApp().onCreate(app)
    T.init(app)
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    StandInServer.start()
    return Robolectric.buildActivity(TestUiHomeActivity::class.java).setup().get()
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
