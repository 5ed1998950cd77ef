/*
 * Robolectric tests of PopupVip on a plain Activity under a plain Application, where no store
 * billing service answers. setUp resets VIP to false, builds the host activity and shows the
 * popup, so each test starts with the popup on screen.
 */
package savedone

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import g3.videoeditor.InApp
import g3.videoeditor.R
import g3.videoeditor.popup.PopupVip
import mylibsutil.util.T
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PopupVipTest {
    private lateinit var activity: Activity
    private lateinit var popup: PopupVip

    @Before
    fun setUp() {
        T.init(RuntimeEnvironment.getApplication())
        // Every test starts unpaid, so the check after the trial tap shows that the failed
        // purchase granted nothing.
        InApp.setVip(false)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        popup = PopupVip(activity, activity)
        popup.show()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun withNoStoreThePopupSaysSoClosesAndTheAppStaysUnpaid() {
        assertTrue(popup.isShowing)
        // Showing the popup logs a SHOW_POPUP_VIP analytics event.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.contains("SHOW_POPUP_VIP") })
        popup.findViewById<View>(R.id.btnTrialFree7Day).performClick()
        // Runs the posted callbacks of the failed store connection before the checks.
        idle()

        assertEquals(activity.getString(R.string.message_connect_inapp_fail), ShadowToast.getTextOfLatestToast())
        assertFalse(popup.isShowing)
        assertFalse(InApp.isVip())
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun policyOpensOnlyAfterConfirmAndCloseDismisses() {
        // The policy link first asks in its own dialog. Only that dialog's OK button opens the
        // privacy policy URL, and the same tap closes the dialog.
        popup.findViewById<View>(R.id.txtPolicyApp).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        assertTrue(confirm.isShowing && confirm !== popup)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        confirm.findViewById<View>(R.id.btnOkGoOut).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(activity.getString(R.string.url_privacy_policy), intent.dataString)
        assertFalse(confirm.isShowing)

        popup.findViewById<View>(R.id.btnClosePopupVip).performClick()
        assertFalse(popup.isShowing)
    }
}
