/*
 * Exercises the direct-UI home screen under Robolectric. Each test builds DirectUiHomeActivity
 * with storage permissions granted and StandInServer running, then clicks views or calls listeners
 * and checks which Intent home starts next. Flows through pickers and tools are replayed by
 * handing crafted results back to home with receiveResult, so no picker or tool activity is ever
 * created. The helpers run and started idle the paused main looper in 50 ms slices so that posted
 * and delayed work can reach startActivity.
 */
package app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.orhanobut.hawk.Hawk
import com.zeugmasolutions.localehelper.LocaleHelper
import g3.moduleadsmanager.AdsManager
import g3.videoeditor.InApp
import g3.videoeditor.R
import g3.videoeditor.activity.DirectSaveDoneActivity
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.activity.MainPickImageActivity
import g3.videoeditor.popup.PopupBackMenu
import g3.videov2.direct.activity.DirectPickVideoActivity
import g3.videov2.direct.activity.DirectUiHomeActivity
import g3.videov2.direct.activity.tool.DirectTrimmerActivity
import g3.videov2.module.uihome.activity.SaveDoneActivityV2
import g3.videov2.module.uihome.dialog.SettingDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeActionsTest {
    /**
     * Kept because a language switch recreates the activity; controller.get() then returns the new
     * instance, and home must be reset to it.
     */
    private lateinit var controller: ActivityController<DirectUiHomeActivity>
    private lateinit var home: DirectUiHomeActivity

    @Before
    fun setUp() {
        StandInServer.start()
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        controller = Robolectric.buildActivity(DirectUiHomeActivity::class.java).setup()
        home = controller.get()
        // Lets home finish the work it posts during and after creation before any test clicks.
        run(500)
    }

    /**
     * Advances the main looper in ms / 50 slices of 50 ms each (500 gives 10), sleeping 5 ms of
     * real time between slices so background threads can post back. A value under 50 runs nothing.
     */
    private fun run(ms: Long) {
        repeat((ms / 50).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    /**
     * Polls up to 200 times for home's next started activity, running 50 ms of looper after each
     * miss, which gives at most about 10 s of looper time. Each Intent read is consumed, so calls
     * must follow the order in which home starts activities.
     */
    private fun started(expected: Class<out Activity>): Intent {
        var intent: Intent? = null
        repeat(200) { if (intent == null) intent = shadowOf(home).nextStartedActivity.also { if (it == null) run(50) } }
        assertEquals(expected.name, intent!!.component!!.className)
        return intent!!
    }

    /**
     * Clicks the view with this id found under from, which defaults to home's window, so views
     * inside a dialog need the dialog's decor view passed in.
     */
    private fun click(id: Int, from: View = home.window.decorView) = from.findViewById<View>(id).performClick()

    @Test
    fun toolTileGoesThroughPickerAndToolToSaveDone() {
        click(R.id.uiHomeLayoutVideoTrimmer)
        val picker = started(DirectPickVideoActivity::class.java)
        assertEquals(1, picker.getIntExtra("KEY_SELECT_TO_VIDEO", 0))
        // Returns the picked path as the picker's result, which should make home start the trimmer
        // with that path in INTENT_VIDEO_PATH.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, Intent().putStringArrayListExtra("KEY_SELECT_TO_VIDEO", arrayListOf("/sdcard/in.mp4")))
        val tool = started(DirectTrimmerActivity::class.java)
        assertEquals("/sdcard/in.mp4", tool.getStringExtra("INTENT_VIDEO_PATH"))
        // The trimmer's output path in INTENT_SUCCESS_VIDEO_PATH must reach the save-done screen
        // under SaveDoneActivityV2.KEY_PATH_VIDEO.
        shadowOf(home).receiveResult(tool, Activity.RESULT_OK, Intent().putExtra("INTENT_SUCCESS_VIDEO_PATH", "/sdcard/out.mp4"))
        val saveDone = started(DirectSaveDoneActivity::class.java)
        assertEquals("/sdcard/out.mp4", saveDone.getStringExtra(SaveDoneActivityV2.KEY_PATH_VIDEO))
    }

    @Test
    fun createVideoGoesThroughThePhotoPickerToTheEditor() {
        click(R.id.uiHomeBgCreateVideo)
        val picker = started(MainPickImageActivity::class.java)
        assertEquals("PICK_MULTIPLE_PHOTO", picker.getStringExtra("KEY_PICK_IMAGE"))
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, Intent().putStringArrayListExtra("KEY_GET_IMAGE", arrayListOf("a.jpg", "b.jpg")))
        val editor = started(MainEditorActivity::class.java)
        assertEquals(listOf("a.jpg", "b.jpg"), editor.getStringArrayListExtra(MainEditorActivity.KEY_LIST_PHOTO))
    }

    @Test
    fun freeTemplateIsDownloadedUnzippedAndOpensThePickerInTemplateMode() {
        // The zip is served by StandInServer, and started keeps polling while it is fetched. Once
        // the picker starts, the extracted define.json, the Hawk slot list and pathTemplate must
        // already be in place.
        home.mOnHomeListener!!.onClickTemplateUser("http://127.0.0.1:${StandInServer.PORT}/uihome/template/love/1/data.zip", "love1")
        val picker = started(MainPickImageActivity::class.java)
        assertEquals("PICK_MULTIPLE_PHOTO_FOR_TEMPLATE", picker.getStringExtra("KEY_PICK_IMAGE"))
        assertTrue(File(home.filesDir, "FolderExtractTemplate/love1/data/define.json").isFile)
        assertTrue(Hawk.get<String>("PICK_MULTIPLE_PHOTO_FOR_TEMPLATE").contains("PHOTO"))
        assertEquals(File(home.filesDir, "FolderExtractTemplate/love1/data").path, home.pathTemplate)
    }

    @Test
    fun settingsSwitchTheLanguageAndRestoreStaysUnpaid() {
        click(R.id.uiHomeImgMenu)
        val settings = ShadowDialog.getLatestDialog() as SettingDialog
        // Restore must end in the failure toast and leave both InApp and AdsManager non-premium.
        click(R.id.settingBtnRestore, settings.window!!.decorView)
        run(1000)
        assertEquals(home.getString(R.string.message_restore_vip_fail), ShadowToast.getTextOfLatestToast())
        assertFalse(InApp.isVip())
        assertFalse(AdsManager.getInstance().isPremium)

        click(R.id.settingBtnLanguageVn, settings.window!!.decorView)
        run(500)
        assertFalse(settings.isShowing)
        assertEquals("vi", LocaleHelper.getLocale(home).language)
        // the switch recreates home: its controller holds the new instance
        home = controller.get()
        // The Vietnamese text proves the recreated layout was inflated under the new locale, not
        // merely that the locale was stored.
        assertEquals("Trang chủ", home.findViewById<TextView>(R.id.txtHome).text.toString())
        assertEquals("Cắt video", (home.findViewById<ViewGroup>(R.id.uiHomeLayoutVideoTrimmer).getChildAt(0) as TextView).text.toString())

        click(R.id.uiHomeImgMenu)
        // The switch back is made from a fresh dialog opened on the recreated home, and it checks
        // the same path in the other direction.
        click(R.id.settingBtnLanguageEn, ShadowDialog.getLatestDialog().window!!.decorView)
        run(500)
        home = controller.get()
        assertEquals("en", LocaleHelper.getLocale(home).language)
        assertEquals("Home", home.findViewById<TextView>(R.id.txtHome).text.toString())
    }

    @Test
    fun backGoesToTheHomeTabThenToTheBackMenu() {
        home.setTab("TAB_TEMPLATE")
        // The first back from another tab only returns to TAB_HOME; a back on the home tab opens
        // PopupBackMenu.
        home.onBackPressed()
        assertEquals("TAB_HOME", home.mTabSelect)
        home.onBackPressed()
        run(200)
        assertTrue(ShadowDialog.getLatestDialog() is PopupBackMenu)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
