/*
 * Tests MainEditorActivity and its project storage under a plain Application, so Hawk.init and
 * T.init are called by hand before each test. openEditor starts the editor through its own
 * startActivityMainEditor from a bare activity, then builds it from the captured Intent; timeline
 * and current read the ItemPhoto views and the controller's current photo. Projects and templates
 * are planted as define.json files under filesDir, with project keys also listed in Hawk. The
 * sticker tests load packs from StandInServer and use waitFor while looper and network work
 * finish.
 */
package editor

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import g3.module.pickimage.entities.ItemTemplateModel
import g3.module.pickimage.entities.ListTemplateModel
import g3.module.pickimage.entities.TypeTemplateModel
import g3.version2.music.VoiceChangeAdapter
import g3.version2.photos.ItemPhoto
import g3.version2.saveproject.ManagerData
import g3.version2.saveproject.ManagerListKeyProject
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity
import mylibsutil.util.T
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import android.content.Context
import android.net.ConnectivityManager
import android.widget.TextView
import g3.videoeditor.sticker.LibraryStickerView
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EditorTest {
    /**
     * A getter, so each use reads the current test's Application rather than one captured earlier.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Hawk.init(app).build()
        T.init(app)
    }

    /**
     * An empty pathTemplate picks the overload without a template path. key names a stored project
     * and is passed through even when empty.
     */
    private fun openEditor(photos: List<String>, key: String = "", pathTemplate: String = ""): MainEditorActivity {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        if (pathTemplate.isEmpty()) MainEditorActivity.startActivityMainEditor(home, ArrayList(photos), key)
        else MainEditorActivity.startActivityMainEditor(home, ArrayList(photos), key, pathTemplate)
        val intent = shadowOf(home).nextStartedActivity
        return Robolectric.buildActivity(MainEditorActivity::class.java, intent).setup().get()
    }

    /**
     * The timeline's first child is the row holding one ItemPhoto per picture, in timeline order;
     * a child of any other type fails the cast.
     */
    private fun MainEditorActivity.timeline() =
        (customTimelineVideo!!.getChildAt(0) as ViewGroup).let { row -> (0 until row.childCount).map { row.getChildAt(it) as ItemPhoto } }

    private fun MainEditorActivity.current() = customTimelineVideo!!.managerPhotos!!.controllerPhotos!!.itemPhotoCurrent!!

    /**
     * Writes define.json under Project/key, then appends key to the list in Hawk under
     * ManagerData.KEY_LIST_KEY_PROJECT, starting from an empty ManagerListKeyProject when none is
     * stored.
     */
    private fun storeProject(key: String, json: String) {
        File(app.filesDir, "Project/$key").apply { mkdirs() }.resolve("define.json").writeText(json)
        val keys = Hawk.get(ManagerData.KEY_LIST_KEY_PROJECT, ManagerListKeyProject())
        keys.listKeyProject.add(key)
        Hawk.put(ManagerData.KEY_LIST_KEY_PROJECT, keys)
    }

    /**
     * Each photo string is placed raw into listItemPhotoData, so callers must pass JSON objects.
     * The result ends in two closing braces; dropLast(1) in the template test reopens the
     * top-level object so a sticker field can sit beside editor.
     */
    private fun photosJson(vararg photos: String) =
        """{"nameVideo":"Trip","durationVideo":6,"timeLastUpdate":1700000000000,"editor":{"listItemPhotoData":[""" +
            photos.joinToString(",") + "]}}"

    @Test
    fun opensPickedPhotosInOrderWithTheFirstCurrent() {
        val editor = openEditor(listOf("/p/a.jpg", "/p/b.jpg"))
        assertEquals(listOf("/p/a.jpg", "/p/b.jpg"), editor.timeline().map { it.itemPhotoData!!.pathBitmap })
        assertTrue(editor.timeline()[0].isSelected)

        editor.timeline()[1].performClick()
        assertEquals("/p/b.jpg", editor.current().itemPhotoData!!.pathBitmap)
        assertFalse(editor.timeline()[0].isSelected)
    }

    @Test
    fun opensStoredProjectWithItsPhotoData() {
        // The first photo stores centerCrop true and the second leaves it out, which must read
        // back as false.
        storeProject("k1", photosJson("""{"pathBitmap":"/p/x.jpg","centerCrop":true}""", """{"pathBitmap":"/p/y.jpg"}"""))
        val editor = openEditor(listOf("/p/x.jpg", "/p/y.jpg"), "k1")
        assertEquals(listOf(true, false), editor.timeline().map { it.itemPhotoData!!.isCenterCrop() })
    }

    @Test
    fun templatePhotosAreReplacedByThePicks() {
        val folder = File(app.filesDir, "FolderExtractTemplate/t1/data").apply { mkdirs() }
        folder.resolve("define.json").writeText(photosJson(
            """{"pathBitmap":"img/0.png","isLocked":true}""", """{"pathBitmap":"img/1.png"}""", """{"pathBitmap":"img/2.png"}"""
        ).dropLast(1) + ""","sticker":{"listItemStickerData":[{"pathFolder":"img/s.png"}]}}""")
        val picks = ListTemplateModel()
        // Slot 0 keeps the template's own file and the sticker slot has no path, so the timeline
        // must get only the three photo paths, in slot order.
        listOf("${folder.path}/img/0.png" to TypeTemplateModel.PHOTO, "/p/m.jpg" to TypeTemplateModel.PHOTO,
            null to TypeTemplateModel.STICKER, "/p/n.jpg" to TypeTemplateModel.PHOTO).forEach { (path, type) ->
            picks.list.add(ItemTemplateModel().apply { pathFile = path; typeTemplateModel = type })
        }
        Hawk.put("PICK_MULTIPLE_PHOTO_FOR_TEMPLATE", Gson().toJson(picks))

        // No photos are passed, so the pictures come from the template folder and the picks in
        // Hawk.
        val editor = openEditor(listOf(), "", folder.path)
        assertEquals(listOf("${folder.path}/img/0.png", "/p/m.jpg", "/p/n.jpg"), editor.timeline().map { it.itemPhotoData!!.pathBitmap })
    }

    @Test
    fun centerCropAndInsideForCurrentPhotoAndForAll() {
        val editor = openEditor(listOf("/p/a.jpg", "/p/b.jpg", "/p/c.jpg"))
        editor.findViewById<View>(R.id.editorBtnCrop).performClick()
        val btnCrop = editor.findViewById<View>(R.id.btnEditorEditCenterCrop)
        val btnInside = editor.findViewById<View>(R.id.btnEditorEditCenterInside)
        // The crop buttons sit three levels inside the panel that editorBtnCrop opens, so that
        // ancestor being shown proves the panel opened.
        assertTrue((btnCrop.parent.parent.parent as View).isShown)

        // Crop acts only on the current photo, which is the first one after opening.
        btnCrop.performClick()
        assertEquals(listOf(true, false, false), editor.timeline().map { it.itemPhotoData!!.isCenterCrop() })
        assertEquals(R.drawable.bg_btn_border_16dp_selected, shadowOf(btnCrop.background).createdFromResId)
        assertEquals(R.drawable.bg_btn_border_16dp, shadowOf(btnInside.background).createdFromResId)
        // Selecting b repaints the buttons from b's mode, which reads as centre-inside here, so
        // Inside becomes the selected one.
        editor.timeline()[1].performClick()
        assertEquals(R.drawable.bg_btn_border_16dp_selected, shadowOf(btnInside.background).createdFromResId)
        assertEquals(R.drawable.bg_btn_border_16dp, shadowOf(btnCrop.background).createdFromResId)
        editor.timeline()[0].performClick()
        assertEquals(R.drawable.bg_btn_border_16dp_selected, shadowOf(btnCrop.background).createdFromResId)

        // Apply-for-all copies the current photo's mode, crop on a, to every photo and shows the
        // editor_apply_for_all toast.
        editor.findViewById<View>(R.id.baseUiBtnApplyForAll).performClick()
        assertEquals(listOf(true, true, true), editor.timeline().map { it.itemPhotoData!!.isCenterCrop() })
        assertEquals(app.getString(R.string.editor_apply_for_all), ShadowToast.getTextOfLatestToast())

        editor.timeline()[2].performClick()
        btnInside.performClick()
        // Modes are per photo and exclusive: once c is switched to inside, a and b are still crop,
        // so only c reads centre-inside.
        assertEquals(listOf(false, false, true), editor.timeline().map { it.itemPhotoData!!.isCenterInside() })
        editor.findViewById<View>(R.id.baseUiBtnApplyForAll).performClick()
        assertEquals(listOf(true, true, true), editor.timeline().map { it.itemPhotoData!!.isCenterInside() })
    }

    @Test
    fun voiceListHasItsEffects() {
        val editor = openEditor(listOf("/p/a.jpg"))
        editor.findViewById<View>(R.id.editorBtnVoice).performClick()
        val rv = editor.findViewById<RecyclerView>(R.id.editorRvVoiceChange)
        assertTrue(rv.isShown)
        // The list's adapter fills through posted work, so the looper is idled before the count of
        // 41 is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(41, rv.adapter!!.itemCount)

        // Clicking the holder at position 2 must move the adapter's selected index to 2.
        rv.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(2, (rv.adapter as VoiceChangeAdapter).indexSelected)
    }

    @Test
    fun managerDataListsReadsAndRemovesProjects() {
        storeProject("k1", photosJson("""{"pathBitmap":"/p/x.jpg"}"""))
        storeProject("k2", photosJson("""{"pathBitmap":"/p/y.jpg"}"""))
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A ManagerData built after two storeProject calls must list k1 and k2 in that order and
        // read each project's define.json fields back.
        val managerData = ManagerData(home)
        assertEquals(listOf("k1", "k2"), managerData.managerListKeyProjectFromCache!!.listKeyProject)
        assertEquals("/p/y.jpg", managerData.getVideoData("k2")!!.editor!!.listItemPhotoData!![0].pathBitmap)
        assertEquals(1700000000000L, managerData.getVideoData("k2")!!.timeLastUpdate)

        var done = false
        // The callback must have run by the time removeItem returns. A fresh ManagerData must then
        // list only k2, and an unknown key must give null.
        managerData.removeItem("k1") { done = true }
        assertTrue(done)
        assertNull(managerData.getVideoData("k1"))
        assertEquals(listOf("k2"), ManagerData(home).managerListKeyProjectFromCache!!.listKeyProject)
        assertNull(ManagerData(home).getVideoData("missing"))
    }

    /**
     * Loops until check holds, sleeping 20 ms and idling the main looper each round, and fails
     * with "timed out" once 10 s of wall time have passed.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!check()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun openStickers(): MainEditorActivity {
        StandInServer.start()
        // The cache is cleared before opening, so each test loads its packs from the server again.
        LibraryStickerView.clearCache()
        val editor = openEditor(listOf("/p/a.jpg"))
        editor.findViewById<View>(R.id.editorBtnSticker).performClick()
        return editor
    }

    /**
     * Waits until the adapter is set and the loading layout is gone, then lays the list out at
     * 1000×300 so that holders for all three packs exist. The served data must give three packs,
     * with only the second marked VIP and the first titled an1.
     */
    private fun MainEditorActivity.assertPacksShown() {
        val rv = findViewById<RecyclerView>(R.id.libraryStickerRv)
        waitFor { rv.adapter != null && findViewById<View>(R.id.layoutProgressLoading).visibility == View.GONE }
        assertEquals(View.VISIBLE, rv.visibility)
        assertEquals(View.GONE, findViewById<View>(R.id.btnTryNow).visibility)
        rv.measure(0, 0); rv.layout(0, 0, 1000, 300)
        assertEquals(3, rv.adapter!!.itemCount)
        val vip = (0 until 3).map { rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.layoutIconVip).visibility }
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), vip)
        assertEquals("an1", rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.txtTitle).text.toString())
    }

    @Test
    fun stickerPacksLoadFromServer() {
        openStickers().assertPacksShown()
    }

    @Test
    fun stickerListFailureShowsTryNowThenReloads() {
        // Moving list.json aside means the pack list cannot be served. The finally block moves it
        // back even if an assert fails.
        val list = File("target/standin-data/stickers/list.json")
        val off = File(list.path + ".off")
        StandInServer.start()
        list.renameTo(off)
        try {
            val editor = openStickers()
            val btnTryNow = editor.findViewById<View>(R.id.btnTryNow)
            waitFor { btnTryNow.visibility == View.VISIBLE }
            assertEquals(View.GONE, editor.findViewById<View>(R.id.layoutProgressLoading).visibility)
            assertEquals(View.GONE, editor.findViewById<View>(R.id.libraryStickerRv).visibility)

            off.renameTo(list)
            val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            val network = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
            // With no active network, Try now only shows the network toast and the button stays
            // visible; no reload starts.
            connectivity.setActiveNetworkInfo(null)
            btnTryNow.performClick()
            assertEquals(app.getString(R.string.message_network_not_available), ShadowToast.getTextOfLatestToast())
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(View.VISIBLE, btnTryNow.visibility)

            // Restoring the saved network lets the next click reload, now that list.json is back
            // in place.
            connectivity.setActiveNetworkInfo(network)
            btnTryNow.performClick()
            editor.assertPacksShown()
        } finally {
            if (off.exists()) off.renameTo(list)
        }
    }
}
