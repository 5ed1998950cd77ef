package home

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.hawk.Hawk
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.entities.HomeProject
import g3.videov2.module.uihome.entities.TopAppResponseModel
import g3.videov2.module.uihome.view.AllProjectView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w400dp-h1400dp")
class HomeTabTest {
    @Test
    fun toolTilesAndButtonsReachTheListener() {
        val act = launchHome()
        act.findViewById<View>(R.id.uiHomeLayoutVideoTrimmer).performClick()
        act.findViewById<View>(R.id.uiHomeLayoutVideoJoiner).performClick()
        act.findViewById<View>(R.id.uiHomeBgCreateVideo).performClick()
        act.findViewById<View>(R.id.uiHomeImgVip).performClick()
        assertEquals(listOf("onClickBtnTrimmer", "onClickBtnJoiner", "onClickBtnVideoMaker", "onClickBtnVip"), act.calls)
    }

    @Test
    fun projectsRowShowsTenAndViewAllWhereChosenProjectsAreDeleted() {
        val act = launchHome()
        val photo = File(TestUiHomeActivity.folder("photo"), "first.png").apply { writeText("png") }
        val projects = ArrayList((0 until 12).map { HomeProject("k$it", if (it == 0) photo.path else "p$it.png", "Project $it", "00:05", "today") })
        act.setListKeyProject(projects)
        idle()
        val row = act.findViewById<RecyclerView>(R.id.rcViewProjectHome)
        assertEquals(11, row.adapter!!.itemCount)
        row.getChildAt(0).performClick()
        assertTrue(act.calls.last().startsWith("onClickItemProject"))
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
        grid.getChildAt(0).performLongClick()
        idle()
        assertEquals("1", act.findViewById<TextView>(R.id.uiHomeBottomTvSizeSelected).text.toString())
        idle(2000)
        act.findViewById<View>(R.id.uiHomeBottomBtnDelete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogDeleteBtnOk).performClick()
        waitUntil("project removed") { act.removed == listOf("k0") && grid.adapter!!.itemCount == 11 }
        idle()
        assertTrue("the project's photo stays", photo.exists())
        assertTrue(all.mListVideoDelete.isEmpty())
        assertEquals(View.GONE, act.findViewById<View>(R.id.uiHomeBottomLayoutDelete).visibility)
    }

    @Test
    fun topAppsLeaveOutInstalledAppsAndOpenTheStore() {
        val installed = PackageInfo().apply {
            packageName = "g3.sample.camera"
            applicationInfo = ApplicationInfo().apply { packageName = "g3.sample.camera" }
        }
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(installed)
        val act = launchHome()
        val section = act.findViewById<View>(R.id.uiHomeLayoutTopApp)
        waitUntil("top apps") { section.visibility == View.VISIBLE }
        val list = act.findViewById<RecyclerView>(R.id.uiHomeRvTopApp)
        assertEquals(2, list.adapter!!.itemCount)
        assertNotNull(Hawk.get<TopAppResponseModel>("HAWK_TOP_APP_DATA", null))
        idle()
        list.getChildAt(0).performClick()
        assertEquals("market://details?id=g3.sample.photoeditor", shadowOf(act).nextStartedActivity.data.toString())
    }
}
