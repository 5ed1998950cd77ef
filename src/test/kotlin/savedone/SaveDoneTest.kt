/*
 * Robolectric tests of DirectSaveDoneActivity, the screen that previews and shares an exported
 * file. Each test calls a companion starter on a plain host activity; open() then takes the intent
 * that call queued and builds the screen from it. One second of main-looper time lets the preview
 * be built. The preview and the success text follow the file's extension, and the caller passed to
 * the photo starter decides whether back asks first.
 */
package savedone

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import g3.videoeditor.InApp
import g3.videoeditor.R
import g3.videoeditor.activity.DirectSaveDoneActivity
import g3.videoeditor.popup.PopupVip
import g3.videov2.module.uihome.activity.SaveDoneActivityV2
import mylibsutil.util.T
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SaveDoneTest {
    private lateinit var host: Activity
    private lateinit var dir: File

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        T.init(app)
        InApp.setVip(false)
        dir = File(app.filesDir, "saved").apply { mkdirs() }
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Writes 16 zero bytes and returns the absolute path; in these tests the name's extension
     * picks the preview.
     */
    private fun file(name: String) = File(dir, name).apply { writeBytes(ByteArray(16)) }.absolutePath

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Opens the screen from the intent the companion sent, and waits for its preview. */
    private fun open(start: () -> Unit): DirectSaveDoneActivity {
        start()
        val intent = shadowOf(host).nextStartedActivity
        // Robolectric records the started intent without launching it, so the screen is built from
        // that intent here.
        val activity = Robolectric.buildActivity(DirectSaveDoneActivity::class.java, intent).setup().get()
        idle(1)
        return activity
    }

    private fun Activity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun videoGifAndMp3OpenInTheirPreviewAndOfferRating() {
        val mp4 = file("a.mp4")
        var screen = open { DirectSaveDoneActivity.startActivitySaveDoneFromMenu(host, mp4) }
        // An mp4 previews in a VideoView with a seek bar, not in the ExoPlayer view, and shows no
        // loading indicator.
        assertTrue(screen.visible(R.id.uiSaveDoneVideoView) && screen.visible(R.id.uiSaveDoneSeekBarVideoView))
        assertFalse(screen.visible(R.id.uiSaveDonePlayerView) || screen.visible(R.id.uiSaveDoneVideoLoading))
        assertEquals(screen.getString(R.string.ui_save_video_exported_successfully), screen.text(R.id.uiSaveDoneTvSuccessfully))
        assertEquals(mp4, screen.text(R.id.uiSaveDoneTvPathSave))
        // The back button stays hidden when the screen is opened from the menu.
        assertFalse(screen.visible(R.id.btnBackSaveDone))
        // A dialog is already showing when the screen opens: the rating offer named in the test.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        screen = open { DirectSaveDoneActivity.startActivitySaveDoneFromMenu(host, file("b.gif")) }
        assertTrue(screen.visible(R.id.uiSaveDoneImgGif))
        assertFalse(screen.visible(R.id.uiSaveDoneVideoView))
        assertEquals(screen.getString(R.string.ui_save_gif_exported_successfully), screen.text(R.id.uiSaveDoneTvSuccessfully))

        screen = open { DirectSaveDoneActivity.startActivitySaveDoneFromMenu(host, file("c.mp3")) }
        // An mp3 plays through ExoPlayer with controls and a music image, so the player exists
        // after open.
        assertTrue(screen.visible(R.id.uiSaveDonePlayerView) && screen.visible(R.id.uiSaveVideoControls))
        assertTrue(screen.visible(R.id.uiSaveDoneImgMusic))
        assertNotNull(screen.mSimpleExoPlayer)
        assertEquals(screen.getString(R.string.ui_save_mp3_exported_successfully), screen.text(R.id.uiSaveDoneTvSuccessfully))
    }

    @Test
    fun photosSlideWithCounterAndShareTheOneOnScreen() {
        val photos = arrayListOf(file("1.jpg"), file("2.jpg"))
        val screen = open { DirectSaveDoneActivity.startActivitySaveDoneWithPhoto(host, photos, SaveDoneActivityV2.CALL_FROM_MENU) }
        assertTrue(screen.visible(R.id.uiSaveDoneLayoutPhotoPreview))
        // The counter and the path both follow the photo on screen.
        assertEquals("1/2", screen.text(R.id.uiSaveDoneTvCurrentPhoto))
        assertEquals(photos[0], screen.text(R.id.uiSaveDoneTvPathSave))

        // Two seconds on the clock move the slideshow to the second photo.
        idle(2)
        assertEquals("2/2", screen.text(R.id.uiSaveDoneTvCurrentPhoto))
        assertEquals(photos[1], screen.text(R.id.uiSaveDoneTvPathSave))

        screen.findViewById<View>(R.id.btnShareMore).performClick()
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/*", send.type)
        // Share-more wraps an image ACTION_SEND in a chooser and streams the photo now on screen.
        // The content URI's path is /root followed by the file's absolute path.
        assertEquals("/root${photos[1]}", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.path)
    }

    @Test
    fun shareToANamedAppSendsTheFileToThatApp() {
        val mp4 = file("d.mp4")
        val screen = open { DirectSaveDoneActivity.startActivitySaveDoneFromMenu(host, mp4) }
        // A named share button skips the chooser and targets that app's package. The file goes
        // through the app's file provider.
        screen.findViewById<View>(R.id.btnShareFacebook).performClick()
        val send = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("com.facebook.katana", send.`package`)
        assertEquals("video/*", send.type)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("g3.videoeditor.fileprovider", uri.authority)
        assertEquals("/root$mp4", uri.path)
    }

    @Test
    fun vipOpensThePopupAndHomeGoesBackToTheHomeScreen() {
        val screen = open { DirectSaveDoneActivity.startActivitySaveDoneFromMenu(host, file("e.mp4")) }
        // The buy-VIP layout opens PopupVip over the screen.
        screen.findViewById<View>(R.id.uiHomeLayoutBuyVipSave).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is PopupVip && ShadowDialog.getLatestDialog().isShowing)

        // Home starts the home activity with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
        screen.findViewById<View>(R.id.btnHomeSaveDone).performClick()
        val home = shadowOf(screen).nextStartedActivity
        assertEquals("g3.videov2.direct.activity.DirectUiHomeActivity", home.component!!.className)
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun backFromTheEditorAsksFirstAndFromTheMenuLeavesAtOnce() {
        val photos = arrayListOf(file("3.png"))
        val fromEditor = open { DirectSaveDoneActivity.startActivitySaveDoneWithPhoto(host, photos, SaveDoneActivityV2.CALL_FROM_MAIN_EDITOR) }
        assertTrue(fromEditor.visible(R.id.btnBackSaveDone))
        // Opened from the editor, back asks in an AlertDialog before leaving. The screen finishes
        // only after the positive button is tapped and the posted work it queues has run.
        fromEditor.findViewById<View>(R.id.btnBackSaveDone).performClick()
        val popup = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertFalse(fromEditor.isFinishing)
        popup.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle(0)
        assertTrue(fromEditor.isFinishing)

        val fromMenu = open { DirectSaveDoneActivity.startActivitySaveDoneFromMenu(host, file("f.mp4")) }
        // Opened from the menu, back finishes at once with no dialog.
        fromMenu.onBackPressed()
        assertTrue(fromMenu.isFinishing)

        // back before the preview is built: no player starts for the closed screen
        DirectSaveDoneActivity.startActivitySaveDoneFromMenu(host, file("g.mp3"))
        // This screen is built without the one-second wait, so back and destroy come before the
        // delayed preview. Idling afterwards must not create a player for the destroyed screen.
        val quick = Robolectric.buildActivity(DirectSaveDoneActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        quick.get().onBackPressed()
        quick.pause().stop().destroy()
        idle(1)
        assertNull(quick.get().mSimpleExoPlayer)
    }
}
