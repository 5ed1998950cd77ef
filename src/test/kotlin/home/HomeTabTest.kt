/*
 * Robolectric tests of the home screen's tool tiles, its recent-projects row with the all-projects
 * grid and deletion, and its top-apps list. Each test launches home through launchHome, clicks
 * views, and reads the next started intent through started(). Meanwhile idle and waitUntil advance
 * the main looper so that posted and background work can land. Project data is written to Hawk and
 * to filesDir before launch, because home reads it while the screen is created.
 */
package home

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.hawk.Hawk
import g3.version2.saveproject.ManagerData
import g3.version2.saveproject.ManagerListKeyProject
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.activity.MainPickImageActivity
import g3.videoeditor.popup.PopupVip
import g3.videov2.direct.activity.DirectPickVideoActivity
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.entities.TopAppResponseModel
import g3.videov2.module.uihome.view.AllProjectView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Inherits the Robolectric runner, the tall w400dp-h1400dp screen and the server that HomeTest
 * starts once for the class.
 */
class HomeTabTest : HomeTest() {
    @Test
    fun toolTilesOpenTheirPickersAndVipItsPopup() {
        val act = launchHome()
        act.findViewById<View>(R.id.uiHomeLayoutVideoTrimmer).performClick()
        // The trimmer asks the picker for mode 1 and the joiner for mode 2. The picker test below
        // shows that mode 1 returns on one tap and mode 2 waits for Done.
        assertEquals(1, started(act, DirectPickVideoActivity::class.java).getIntExtra("KEY_SELECT_TO_VIDEO", 0))
        act.findViewById<View>(R.id.uiHomeLayoutVideoJoiner).performClick()
        assertEquals(2, started(act, DirectPickVideoActivity::class.java).getIntExtra("KEY_SELECT_TO_VIDEO", 0))
        act.findViewById<View>(R.id.uiHomeBgCreateVideo).performClick()
        assertEquals("PICK_MULTIPLE_PHOTO", started(act, MainPickImageActivity::class.java).getStringExtra("KEY_PICK_IMAGE"))
        act.findViewById<View>(R.id.uiHomeImgVip).performClick()
        assertTrue(ShadowDialog.getLatestDialog().let { it is PopupVip && it.isShowing })
    }

    @Test
    fun projectsRowShowsTenAndViewAllWhereChosenProjectsAreDeleted() {
        val dir = RuntimeEnvironment.getApplication().filesDir
        val photo = File(dir, "last.png").apply { writeText("png") }
        val keys = ManagerListKeyProject()
        for (i in 0 until 12) {
            keys.listKeyProject.add("k$i")
            // Twelve projects, k0 to k11, each get a define.json. Only k11 points at a photo that
            // exists; the others name paths with no file behind them.
            File(dir, "Project/k$i").apply { mkdirs() }.resolve("define.json").writeText("{\"durationVideo\":5,\"timeLastUpdate\":1," +
                "\"editor\":{\"listItemPhotoData\":[{\"pathBitmap\":\"${if (i == 11) photo.path else "p$i.png"}\"}]}}")
        }
        // The key list is stored under ManagerData's key before launch, so the row is built from
        // it.
        Hawk.put(ManagerData.KEY_LIST_KEY_PROJECT, keys)
        val act = launchHome()
        idle()
        val row = act.findViewById<RecyclerView>(R.id.rcViewProjectHome)
        // Ten projects plus the View all tile, which sits at position 10.
        assertEquals(11, row.adapter!!.itemCount)
        // Position 0 holds k11, the last key added, so the row lists the newest keys first. The
        // editor receives that key and the one photo path its project names.
        row.getChildAt(0).performClick()
        val editor = started(act, MainEditorActivity::class.java)
        assertEquals("k11", editor.getStringExtra(MainEditorActivity.KEY_PROJECT))
        assertEquals(listOf(photo.path), editor.getStringArrayListExtra(MainEditorActivity.KEY_LIST_PHOTO))
        // Scrolling binds position 10, so findViewHolderForAdapterPosition(10) returns a holder.
        row.scrollToPosition(10)
        idle()
        val viewAll = row.findViewHolderForAdapterPosition(10)!!.itemView
        assertEquals("View all", viewAll.findViewById<TextView>(R.id.txtTitleProject).text.toString())
        viewAll.performClick()

        val all = act.findViewById<AllProjectView>(R.id.allProjectView)
        assertEquals(View.VISIBLE, all.visibility)
        val grid = all.findViewById<RecyclerView>(R.id.allProjectRv)
        idle()
        assertEquals(12, grid.adapter!!.itemCount)
        // A long click starts selection with one item, k11 given the newest-first order, and the
        // counter shows it.
        grid.getChildAt(0).performLongClick()
        idle()
        assertEquals("1", act.findViewById<TextView>(R.id.uiHomeBottomTvSizeSelected).text.toString())
        idle(2000)
        act.findViewById<View>(R.id.uiHomeBottomBtnDelete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogDeleteBtnOk).performClick()
        // The sleep lets the background deletion run while the main looper is paused, so the count
        // can only change once waitUntil idles the looper.
        Thread.sleep(500)
        assertEquals("the lists behind the adapters change only on the main thread", 12, grid.adapter!!.itemCount)
        waitUntil("project removed") { grid.adapter!!.itemCount == 11 }
        idle()
        // Only k11 leaves the stored key list; the other keys keep their order.
        assertEquals((0 until 11).map { "k$it" }, ManagerData(act).managerListKeyProjectFromCache!!.listKeyProject)
        assertFalse(File(dir, "Project/k11").exists())
        assertTrue("the project's photo stays", photo.exists())
        // Deletion also clears the selection and hides the bottom delete bar.
        assertTrue(all.mListVideoDelete.isEmpty())
        assertEquals(View.GONE, act.findViewById<View>(R.id.uiHomeBottomLayoutDelete).visibility)
    }

    @Test
    fun topAppsLeaveOutInstalledAppsAndOpenTheStore() {
        val installed = PackageInfo().apply {
            packageName = "g3.sample.camera"
            applicationInfo = ApplicationInfo().apply { packageName = "g3.sample.camera" }
        }
        // An installed package is left out of the top-apps list, so two entries remain.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(installed)
        val act = launchHome()
        val section = act.findViewById<View>(R.id.uiHomeLayoutTopApp)
        // The section stays hidden until the list arrives from the server.
        waitUntil("top apps") { section.visibility == View.VISIBLE }
        val list = act.findViewById<RecyclerView>(R.id.uiHomeRvTopApp)
        assertEquals(2, list.adapter!!.itemCount)
        // The fetched response is cached in Hawk.
        assertNotNull(Hawk.get<TopAppResponseModel>("HAWK_TOP_APP_DATA", null))
        idle()
        list.getChildAt(0).performClick()
        // The first entry opens its store page through a market details URI.
        assertEquals("market://details?id=g3.sample.photoeditor", shadowOf(act).nextStartedActivity.data.toString())
    }
}
