/*
 * Robolectric tests of the template tab: category titles, the per-category grids with their ad
 * row, the story pager that plays and uses a template, use while offline, search with its history,
 * and back navigation. Catalogue data, counters and media come from the local server, and
 * serverJson reads counters back from it. The helpers chain together: openTemplateTab switches to
 * the tab and waits for the titles, allGrid finds the All page's grid, tapTemplate taps a template
 * in that grid and waits for the story overlay, and storyPage finds the story fragment for one
 * list index.
 */
package home

import android.net.ConnectivityManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import g3.videoeditor.activity.MainPickImageActivity
import g3.videoeditor.popup.PopupVip
import g3.videov2.direct.activity.DirectUiHomeActivity
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.template.cache.HawkUtils
import g3.videov2.module.uihome.template.view.SearchTemplate
import g3.videov2.module.uihome.template.view.fragment.StoryVideoViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class TemplateTabTest : HomeTest() {
    /**
     * Launches home, taps the template tab and waits for three titles: All and the two categories.
     */
    private fun openTemplateTab(): DirectUiHomeActivity {
        val act = launchHome()
        act.findViewById<View>(R.id.uiHomeLayoutTemplate).performClick()
        val titles = act.findViewById<RecyclerView>(R.id.rcViewTitleTemplate)
        waitUntil("categories") { titles.childCount == 3 }
        return act
    }

    /** The "All" page's grid: 5 templates, newest first, and an ad row. */
    private fun allGrid(act: DirectUiHomeActivity): RecyclerView {
        var grid: RecyclerView? = null
        waitUntil("All grid") {
            // Every pager page holds an rcDataTemp grid. Requiring six items and six laid-out
            // children picks the All page only once all its rows are bound, so callers can index
            // its children.
            grid = act.findViewById<View>(R.id.viewpageTemplate).allById<RecyclerView>(R.id.rcDataTemp)
                .firstOrNull { it.adapter?.itemCount == 6 && it.childCount == 6 }
            grid != null
        }
        return grid!!
    }

    private fun tapTemplate(act: DirectUiHomeActivity, index: Int) {
        // Rows whose item layout is hidden are the ad row, so the filter makes index count
        // templates only. Index 3 is love1 in the order noted in the first test.
        val grid = allGrid(act)
        (0 until grid.childCount).map { grid.getChildAt(it) }
            .filter { it.findViewById<View>(R.id.itemDataTemplateLayoutItem).visibility == View.VISIBLE }[index].performClick()
        // The story overlay opening is the sign that the tap was handled.
        waitUntil("story") { act.findViewById<View>(R.id.rlViewShowVideo).visibility == View.VISIBLE }
    }

    private fun storyPage(act: DirectUiHomeActivity, indexList: Int): StoryVideoViewFragment {
        var page: StoryVideoViewFragment? = null
        // Story fragments are created as the pager reaches them, so this polls until the fragment
        // for indexList has a view. After that, requireView on it holds.
        waitUntil("story page $indexList") {
            page = act.supportFragmentManager.fragments.filterIsInstance<StoryVideoViewFragment>()
                .firstOrNull { it.dataVideo?.indexList == indexList && it.view != null }
            page != null
        }
        return page!!
    }

    @Test
    fun categoriesPutTheDeviceCountryFirstAndTheStoryPlaysTheTappedTemplate() {
        val act = openTemplateTab()
        val titles = act.findViewById<RecyclerView>(R.id.rcViewTitleTemplate)
        assertEquals(listOf("All", "birthday", "love"), (0 until 3).map { (titles.getChildAt(it) as TextView).text.toString() })

        // All, newest first: [love3, love2, birthday2, love1, birthday1]
        tapTemplate(act, 3)
        // Opening the story also shows its tutorial overlay.
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.llTutorialStory).visibility)
        // The story page's indexList equals the template's index in the All list.
        val page = storyPage(act, 3)
        val player = page.requireView().findViewById<PlayerView>(R.id.player_view_story)
        waitUntil("story playing") { player.player?.playbackState == Player.STATE_READY }
        assertTrue(player.player!!.playWhenReady)
        // Once the player is ready, it plays love1's video from the local server.
        assertEquals("http://127.0.0.1:8765/uihome/template/love/1/video.mp4", player.player!!.currentMediaItem!!.playbackProperties!!.uri.toString())
    }

    @Test
    fun tappingACategoryTitleShowsThatCategorysGridWithTheLatestAdViews() {
        val act = openTemplateTab()
        // Waits for the tab's first load before the tab is left and reopened.
        allGrid(act)
        // the tab opened again brings new ad views
        act.findViewById<View>(R.id.uiHomeLayoutHomeBottomBar).performClick()
        act.findViewById<View>(R.id.uiHomeLayoutTemplate).performClick()
        val search = act.findViewById<SearchTemplate>(R.id.searchTemplate)
        val titles = act.findViewById<RecyclerView>(R.id.rcViewTitleTemplate)
        val pager = act.findViewById<ViewPager2>(R.id.viewpageTemplate)
        // ViewPager2 keeps its pages in an internal RecyclerView, its first child. Each category's
        // page is therefore the holder at that category's position.
        val pages = pager.getChildAt(0) as RecyclerView
        // templates and the ad row: All 5, birthday 2, love 3
        listOf(6, 3, 4).forEachIndexed { index, count ->
            titles.getChildAt(index).performClick()
            idle()
            // Tapping a title moves the pager to that page and marks the title selected.
            assertEquals(index, pager.currentItem)
            assertTrue(titles.getChildAt(index).isSelected)
            waitUntil("grid $index") {
                pages.findViewHolderForAdapterPosition(index)?.itemView
                    ?.allById<RecyclerView>(R.id.rcDataTemp)?.singleOrNull()?.adapter?.itemCount == count
            }
            val adRow = pages.findViewHolderForAdapterPosition(index)!!.itemView.allById<LinearLayout>(R.id.itemDataTemplateLayoutAds)
                .single { it.visibility == View.VISIBLE }
            // The visible ad row holds one of the ad views the search bar has now. This shows that
            // each page takes the ad views from the latest opening of the tab.
            assertTrue(adRow.getChildAt(0) in listOf(search.viewAds1, search.viewAds2))
        }
    }

    @Test
    fun useFollowsTheTemplateTypeAndCountersAndLikesReachTheCatalogue() {
        val act = openTemplateTab()
        // The download counter of listData/0 before use; the test expects it to rise by exactly
        // one.
        val downloads = serverJson("uihome/template/database/1/listData/0/download").toInt()
        // unpacked already, so used without a download
        val love1 = File(act.filesDir, "FolderExtractTemplate/love1").apply { mkdirs() }.path + "/data"
        tapTemplate(act, 3)

        val free = storyPage(act, 3).requireView()
        free.findViewById<View>(R.id.txtViewUser).performClick()
        // love1's folder already exists, so the path is set without a download.
        assertEquals(love1, act.pathTemplate)
        free.findViewById<View>(R.id.image_view_option_like).performClick()
        // Counters are written to the server in the background. This polls until the download
        // count rises and the favourite list holds device-1, the ANDROID_ID that launchHome set.
        waitUntil("download and like written") {
            serverJson("uihome/template/database/1/listData/0/download").toInt() == downloads + 1 &&
                serverJson("uihome/template/database/1/listData/0/favorite").contains("device-1")
        }

        // Page 0 is love3; using it opens the VIP popup instead.
        storyPage(act, 0).requireView().findViewById<View>(R.id.txtViewUser).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is PopupVip)

        // the rewarded ad shows, then the template is downloaded and unzipped
        val ads = storyPage(act, 1).requireView()
        // Page 1, love2, shows the ads button before it is unlocked.
        assertEquals(View.VISIBLE, ads.findViewById<View>(R.id.btnAdsVideo).visibility)
        ads.findViewById<View>(R.id.txtViewUser).performClick()
        val picker = started(act, MainPickImageActivity::class.java)
        assertEquals("PICK_MULTIPLE_PHOTO_FOR_TEMPLATE", picker.getStringExtra("KEY_PICK_IMAGE"))
        // love2 was unzipped into its own folder, whose data directory holds define.json.
        assertEquals(File(act.filesDir, "FolderExtractTemplate/love2/data").path, act.pathTemplate)
        assertTrue(File(act.pathTemplate, "define.json").isFile)
        // After the reward, the page shows btnVideoUser.
        assertEquals(View.VISIBLE, ads.findViewById<View>(R.id.btnVideoUser).visibility)
    }

    @Test
    fun usingATemplateNotYetDownloadedWhileOfflineSaysSoAndClosesTheLoading() {
        val act = openTemplateTab()
        tapTemplate(act, 4) // birthday1: FREE, not downloaded yet
        // The network is removed after the catalogue has loaded, so only the template download
        // meets the missing connection.
        shadowOf(act.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        storyPage(act, 4).requireView().findViewById<View>(R.id.txtViewUser).performClick()
        waitUntil("no internet") { ShadowToast.getTextOfLatestToast() == act.getString(R.string.general_util_no_internet) }
        // The loading dialog closes and no template path is set.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("", act.pathTemplate)
    }

    @Test
    fun searchSuggestsFindsAndKeepsTheHistory() {
        val act = openTemplateTab()
        act.findViewById<View>(R.id.rlSearchTmp).performClick()
        val trending = act.findViewById<RecyclerView>(R.id.rcViewSearchTrending)
        // Trending terms arrive as two items.
        waitUntil("trending") { trending.childCount == 2 }
        // Tapping a trending term runs that search and shows 4 results. The term is recorded in
        // the history as love, as the last check of this test shows.
        trending.getChildAt(0).performClick()
        val results = act.findViewById<RecyclerView>(R.id.rcViewDataSearch)
        assertEquals(View.VISIBLE, results.visibility)
        assertEquals(4, results.adapter!!.itemCount)

        val edit = act.findViewById<EditText>(R.id.edtSearchHd)
        idle(500)
        edit.setText("")
        "birth".forEach { edit.append(it.toString()) }
        val titles = act.findViewById<RecyclerView>(R.id.rcViewTitleSearch)
        waitUntil("suggestions") { titles.visibility == View.VISIBLE && titles.childCount == 1 }
        assertEquals("birthday", titles.getChildAt(0).findViewById<TextView>(R.id.itemSearchTv).text.toString())

        edit.setText("cake")
        // The GO action searches for cake, which finds one template. It also adds cake to the
        // history after love, so the oldest entry comes first.
        edit.onEditorAction(EditorInfo.IME_ACTION_GO)
        assertEquals(1, results.adapter!!.itemCount)
        assertEquals(listOf("love", "cake"), HawkUtils<String>("CACHE_SEARCH_TITLE").listAllDataCache)
    }

    @Test
    fun backClosesTheStoryThenTheSearchThenGoesHome() {
        val act = openTemplateTab()
        act.findViewById<View>(R.id.rlSearchTmp).performClick()
        val edit = act.findViewById<EditText>(R.id.edtSearchHd)
        edit.setText("cake")
        edit.onEditorAction(EditorInfo.IME_ACTION_GO)
        val results = act.findViewById<RecyclerView>(R.id.rcViewDataSearch)
        // Waits for the result to be laid out so it can be tapped.
        waitUntil("result") { results.childCount == 1 }
        results.getChildAt(0).performClick()
        val story = act.findViewById<View>(R.id.rlViewShowVideo)
        val search = act.findViewById<View>(R.id.llViewSearch)
        assertEquals(View.VISIBLE, story.visibility)

        // Back closes the innermost open layer first: the story, then the search, then the
        // template tab itself.
        act.onBackPressed()
        assertEquals(View.GONE, story.visibility)
        assertEquals(View.VISIBLE, search.visibility)
        act.onBackPressed()
        assertEquals(View.GONE, search.visibility)
        assertEquals("TAB_TEMPLATE", act.mTabSelect)
        act.onBackPressed()
        assertEquals("TAB_HOME", act.mTabSelect)
    }
}
