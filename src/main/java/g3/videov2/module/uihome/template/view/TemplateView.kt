/*
 * Shows a home screen of video templates grouped by category, and opens a full-screen story player
 * for any template tapped in it. Loading begins only when the IP location lookup finishes, whether
 * it succeeds or fails. Once the network check passes, pulled data goes through addIndexItem,
 * checkCountry, initAll and initAdapterTitle in that order, each step editing the shared
 * templateData. Category titles in a RecyclerView and a ViewPager2 of TemplateFragment pages
 * follow each other. Stories play in the hosting UiHomeActivity's rcViewPlay pager, with
 * positionFront tracking the page to pause on swipe.
 */
package g3.videov2.module.uihome.template.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.airbnb.lottie.LottieAnimationView

import g3.videov2.module.clickutils.LibClickAnimUtils
import g3.videov2.module.clickutils.OnCustomClickListener
import g3.videov2.module.libcheckinternet.network.AppExecutors
import g3.videov2.module.libcheckinternet.network.NetworkConnectivity
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.template.adapter.StoriesPagerVideoAdapter
import g3.videov2.module.uihome.template.adapter.TitleTemplateVideoAdapter
import g3.videov2.module.uihome.template.firebase.data.MergeData
import g3.videov2.module.uihome.template.firebase.entities.Database
import g3.videov2.module.uihome.template.firebase.entities.ListDatum
import g3.videov2.module.uihome.template.firebase.entities.TemplateData
import g3.videov2.module.uihome.template.location.IpManage
import g3.videov2.module.uihome.template.view.fragment.StoryVideoViewFragment
import g3.videov2.module.uihome.template.view.fragment.TemplateFragment

/**
 * The host context must be a UiHomeActivity, since several methods cast context to it, to
 * FragmentActivity or to Activity.
 */
class TemplateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Pulled template data; its database list is reordered and edited in place by the load steps.
     */
    var templateData: TemplateData? = null

    /**
     * Placeholder fragments, one per category; the pager adapter uses them only for item ids, and
     * pages are built by createFragment.
     */
    private val listFragment = ArrayList<Fragment>()

    var templateListener: TemplateListener? = null

    var isOpened = false

    var pagerAdapter: FrameViewPagerAdapter? = null

    /**
     * Category titles; their count sets both the title list length and the page count.
     */
    private var listCate = ArrayList<String>()

    private var titleTemplateVideoAdapter: TitleTemplateVideoAdapter? = null

    internal var storiesPagerAdapter: StoriesPagerVideoAdapter? = null

    /**
     * Device country from the IP lookup; it keeps its initial value when the lookup fails.
     */
    private var countryCodeDevice = ""

    /**
     * Story page whose video is playing, or -1 before any page has been selected, so
     * loadDataCurrent has nothing to pause.
     */
    private var positionFront = 0

    var networkConnectivity: NetworkConnectivity? = null

    var mergeData: MergeData? = null

    private var viewAds1: LinearLayout? = null

    private var viewAds2: LinearLayout? = null

    private var viewAdsStory: LinearLayout? = null

    /**
     * Ad state that the stories adapter's callback reports; showStories adds countAds to the
     * tapped position.
     */
    private var isClickAds = false

    private var countAds = 0

    private var storyPageCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * Combined list of every category's items, built once and reused on later loads.
     */
    private var listItem: MutableList<ListDatum>

    init {
        // Inflated before the lookup starts, because its callbacks run onCreate, which looks up
        // views by id.
        LayoutInflater.from(context).inflate(R.layout.layout_template_view, this, true)
        requestIpLocation()
        positionFront = -1
        listItem = ArrayList()
    }

    /**
     * Both the success and the failure branch call onCreate, so the screen loads even without a
     * country code.
     */
    private fun requestIpLocation() {
        IpManage().getLocationIp({
            countryCodeDevice = it
            onCreate()
        }, {
            onCreate()
        })
    }


    fun setOnListener(callback: TemplateListener) {
        templateListener = callback
    }

    /**
     * The loading animation is shown while data is pulled and hidden after the title adapter is
     * set up; offline, the template area is swapped for the retry view. Try again reruns this
     * method, which builds a fresh NetworkConnectivity and rebinds the click.
     */
    private fun onCreate() {
        networkConnectivity = NetworkConnectivity(AppExecutors(), context)
        Log.d("LOC_VP_DATA", "onCreate")
        networkConnectivity?.checkInternetConnection {
            if (it) {
                (context as Activity).runOnUiThread {
                    (findViewById<LottieAnimationView>(R.id.aniLoading)).visibility = View.VISIBLE
                    (findViewById<LinearLayout>(R.id.llViewInternet)).visibility = View.GONE
                    (findViewById<RelativeLayout>(R.id.rlViewTemplate)).visibility = View.VISIBLE
                    Log.d("LOC_VP_DATA", "data=$it")
                    listener()
                    this.mergeData = MergeData()
                    // Each successful pull runs the four steps in order: addIndexItem records
                    // positions before checkCountry moves entries, and initAll must fill entry 0
                    // before pages are built.
                    this.mergeData?.pullData { data ->
                        templateData = data
                        addIndexItem()
                        checkCountry()
                        initAll()
                        initAdapterTitle()
                        (findViewById<LottieAnimationView>(R.id.aniLoading)).visibility = View.GONE
                    }
                }
            } else (context as Activity).runOnUiThread {
                (findViewById<LinearLayout>(R.id.llViewInternet)).visibility = View.VISIBLE
                (findViewById<RelativeLayout>(R.id.rlViewTemplate)).visibility = View.GONE
            }
        }

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.txtTryAgain),
            object : OnCustomClickListener {
                override fun onCustomClick(view: View, event: MotionEvent) {
                    onCreate()
                }

            })
    }

    /**
     * Stores each database entry's position as received, so the order from the pull is kept after
     * later reordering.
     */
    internal fun addIndexItem() {
        val size = templateData?.database?.size!!
        for (i in 0 until size) {
            templateData?.database!![i].index = i
        }
    }

    /**
     * Moves the first entry whose countryCode matches the device to the front, or to just after a
     * leading "All" entry. Example: [All, US, VN, JP] with code VN gives [All, VN, US, JP];
     * without a leading "All" it would go to index 0. If nothing matches, the order is unchanged.
     */
    internal fun checkCountry() {
        val data = templateData
        val listMergeCountry = ArrayList<Database>()
        for (i in 0 until data?.database?.size!!) {
            if (countryCodeDevice == data.database!![i].countryCode) {
                listMergeCountry.add(data.database!![i])
                (data.database as MutableList<Database>).removeAt(i)
                // Stops at the first match, so the loop never reads past the removed element.
                break
            }
        }

        templateData = data
        val indexMerge = if (templateData?.database!![0].nameFolder == "All") {
            1
        } else {
            0
        }
        if (listMergeCountry.isNotEmpty()) {
            (templateData?.database as MutableList<Database>).addAll(indexMerge, listMergeCountry)
        }
    }

    private fun listener() {
        (findViewById<RelativeLayout>(R.id.rlSearchTmp)).setOnClickListener {
            (findViewById<SearchTemplate>(R.id.searchTemplate)).show(true)
        }
    }

    /**
     * One page per category; registered only when listFragment is empty, so the callback and
     * listener are added once.
     */
    private fun initFragment() {
        listFragment.clear()
        for (i in 0 until listCate.size) {
            val fragment = TemplateFragment()
            listFragment.add(fragment)
        }
        pagerAdapter = FrameViewPagerAdapter(
            (context as FragmentActivity).supportFragmentManager,
            listFragment
        )
        (findViewById<ViewPager2>(R.id.viewpageTemplate)).adapter = pagerAdapter
        (findViewById<ViewPager2>(R.id.viewpageTemplate)).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                titleTemplateVideoAdapter?.setIndexSelected(position)
                autoScrollPositionTitle(
                    position, listCate.size,
                    findViewById(R.id.rcViewTitleTemplate)
                )
                // Ad containers are handed to the selected page only after loadAdsFragment has
                // supplied them.
                if (viewAds1 != null) {
                    val fragment = pagerAdapter?.getItem(position)
                    (fragment as? TemplateFragment)?.setViewAds(viewAds1!!, viewAds2!!)
                    Log.d("LOC_VP_98", "onPageSelected")
                }
            }
        })

        // Installs the listener that routes item taps to showStories, replacing any listener set
        // earlier.
        setOnListener(object : TemplateListener {
            override fun onClickItem(position: Int, isSearch: Boolean, listData: ArrayList<SearchTemplate.SearchData>) {
                showStories(position, isSearch, listData)
            }
        })
    }

    private var positionState = 0
    /**
     * Keeps the selected title in view, looking two items ahead when moving forward and one item
     * back when moving backward. Example with 10 titles: going from 3 to 4 scrolls to 6; selecting
     * 9 scrolls to 9; going back from 6 to 5 scrolls to 4; going back to 1 scrolls to 0.
     */
    fun autoScrollPositionTitle(position: Int, listSize: Int, view: RecyclerView) {
        if (position > positionState) {
            if (position < listSize - 2) {
                view.scrollToPosition(position + 2)
            } else {
                view.scrollToPosition(position)
            }
        } else {
            if (position > 1) {
                view.scrollToPosition(position - 1)
            } else {
                view.scrollToPosition(0)
            }
        }
        // Remembers the last position so the next call can tell the direction.
        positionState = position
    }


    /**
     * Builds the story pager over the category currently shown in the template pager, starting at
     * the tapped item.
     */
    fun showStories(position: Int, isSearch: Boolean, listData: ArrayList<SearchTemplate.SearchData>) {
        val uiHome: UiHomeActivity = context as UiHomeActivity
        uiHome.findViewById<RelativeLayout>(R.id.rlViewShowVideo).visibility = VISIBLE
        uiHome.checkTutorial()
        storiesPagerAdapter = StoriesPagerVideoAdapter(
            context, (context as FragmentActivity).supportFragmentManager, uiHome.lifecycle,
            templateData!!.database!![findViewById<ViewPager2>(R.id.viewpageTemplate).currentItem],
            templateData!!, isSearch, listData, viewAdsStory, position
        ) { isClickAds, countAds ->
            this.isClickAds = isClickAds
            this.countAds = countAds
        }
        uiHome.findViewById<ViewPager2>(R.id.rcViewPlay).adapter = storiesPagerAdapter

        // The start page is shifted by the ad count the adapter's callback last reported; for
        // example, position 5 with countAds 1 opens page 6.
        val positionUser = position + countAds
        uiHome.findViewById<ViewPager2>(R.id.rcViewPlay).currentItem = positionUser
        uiHome.findViewById<ViewPager2>(R.id.rcViewPlay)
            .setCurrentItem(positionUser, false)
        // Keeps three pages on each side of the current one alive, so nearby stories stay ready
        // while swiping.
        uiHome.findViewById<ViewPager2>(R.id.rcViewPlay).offscreenPageLimit = 3

        if (storiesPagerAdapter?.getFragments()!!.isNotEmpty()) {
            // Starts the first video directly; if that page is not a StoryVideoViewFragment or not
            // yet available, the exception is caught and the video is not started here.
            try {
                (storiesPagerAdapter?.getItem(positionUser) as StoryVideoViewFragment).playVideo()
            } catch (e: java.lang.Exception) {
                print(false)
            }
        }

        // The callback of the previous story is taken off, so each swipe runs loadDataCurrent once.
        storyPageCallback?.let { uiHome.findViewById<ViewPager2>(R.id.rcViewPlay).unregisterOnPageChangeCallback(it) }
        storyPageCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                loadDataCurrent(position)
            }
        }
        uiHome.findViewById<ViewPager2>(R.id.rcViewPlay).registerOnPageChangeCallback(storyPageCallback!!)
    }

    private fun checkShowAds(position: Int, uiHome: UiHomeActivity) {
        if (storiesPagerAdapter?.getItem(position)?.dataVideo?.type == StoriesPagerVideoAdapter.TypeStory.TYPE_ADS) {
            if (uiHome.findViewById<LinearLayout>(R.id.llViewAdsShowTmp).visibility == View.VISIBLE) {
                uiHome.findViewById<LinearLayout>(R.id.llViewAdsShowTmp).visibility = View.GONE
            }
        } else {
            if (uiHome.findViewById<LinearLayout>(R.id.llViewAdsShowTmp).visibility == View.GONE) {
                uiHome.findViewById<LinearLayout>(R.id.llViewAdsShowTmp).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Pauses the page that was playing, hands it the story ad container, then plays the newly
     * selected page and records it as positionFront.
     */
    private fun loadDataCurrent(position: Int) {
        if (positionFront >= 0) {
            // Failures from the previous page, such as a page that no longer exists, are ignored
            // so the new page still plays.
            try {
                val frontFrag = storiesPagerAdapter?.getItem(positionFront)
                frontFrag!!.pauseVideo()
                if (viewAdsStory != null) {
                    frontFrag.setAds(viewAdsStory!!)
                }
            } catch (_: Exception) {
            }
        }

        positionFront = position
        val frag = storiesPagerAdapter?.getItem(position)
        frag!!.playVideo()
    }

    /**
     * Rebuilds the category titles for the device country on every load. The title adapter and its
     * layout manager are created only once; later loads refresh the list and update the visible
     * page's data.
     */
    internal fun initAdapterTitle() {
        listCate.clear()
        listCate.addAll(mergeData?.getListCate(countryCodeDevice)!!)
        if (titleTemplateVideoAdapter == null) {
            titleTemplateVideoAdapter = TitleTemplateVideoAdapter(listCate) { position: Int ->
                findViewById<ViewPager2>(R.id.viewpageTemplate).setCurrentItem(position, true)
                // The 100 ms delay lets the pager finish moving to the tapped page before its
                // fragment is looked up by tag to receive the ad containers.
                android.os.Handler().postDelayed({
                    if (viewAds1 != null) {
                        val fragment = pagerAdapter?.getItem(position)
                        (fragment as? TemplateFragment)?.setViewAds(viewAds1!!, viewAds2!!)
                    }
                }, 100L)
            }
            findViewById<RecyclerView>(R.id.rcViewTitleTemplate).adapter =
                titleTemplateVideoAdapter
            findViewById<RecyclerView>(R.id.rcViewTitleTemplate).layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
        titleTemplateVideoAdapter?.notifyDataSetChanged()
        // On the first load the pages are created; later loads only refresh the current page's
        // fragment.
        if (listFragment.isEmpty()) {
            initFragment()
        } else {
            val frag = pagerAdapter?.getItem(
                findViewById<ViewPager2>(R.id.viewpageTemplate).currentItem
            )
            (frag as? TemplateFragment)?.updateData(
                templateData!!,
                templateData!!.database!![findViewById<ViewPager2>(R.id.viewpageTemplate).currentItem]
            )
        }
    }

    /**
     * Fills entry 0 with the items of every other entry, each tagged with its category index, its
     * position in that category and its folder name. Sorting by that position interleaves the
     * categories: category 1 [a, b] and category 2 [c] give a, c, b, since sortBy keeps ties in
     * insertion order.
     */
    internal fun initAll() {
        // On later loads the list built the first time is reused, so new items in other categories
        // are not merged again.
        if (listItem.isNotEmpty()) {
            templateData!!.database!![0].listData = listItem
        } else {
            listItem.clear()
            for (i in 1 until templateData!!.database!!.size) {
                val size = templateData!!.database!![i].listData!!.size
                for (j in 0 until size) {
                    templateData!!.database!![i].listData!![j].indexCate = i
                    templateData!!.database!![i].listData!![j].indexAmazon = j
                    templateData!!.database!![i].listData!![j].nameFolder =
                        templateData!!.database!![i].nameFolder.toString()
                    listItem.add(templateData!!.database!![i].listData!![j])
                }
            }
            if (listItem.size > 1) {
                listItem.sortBy { it.indexAmazon }
            }
            templateData!!.database!![0].listData = listItem
        }
    }

    /**
     * Releases the player of the story currently shown; any failure, such as no stories adapter
     * being set up, is ignored.
     */
    fun stopVideo() {
        try {
            storiesPagerAdapter?.getItem((context as UiHomeActivity).findViewById<ViewPager2>(R.id.rcViewPlay).currentItem)?.releasePlayer()
        } catch (_: Exception) {
        }
    }

    interface TemplateListener {
        fun onClickItem(
            position: Int,
            isSearch: Boolean,
            listData: ArrayList<SearchTemplate.SearchData> = ArrayList()
        )
    }

    /**
     * Page ids come from the placeholder fragments' hash codes, and containsItem checks ids
     * against that same list, so the pager treats each category slot as a stable item.
     */
    inner class FrameViewPagerAdapter(private val fm: FragmentManager, listF: List<Fragment>) :
        FragmentStateAdapter(fm, (context as UiHomeActivity).lifecycle) {
        var fragments: List<Fragment> = listF

        /**
         * Counts categories rather than fragments; both come from listCate, so they match after
         * initFragment.
         */
        override fun getItemCount(): Int {
            return listCate.size
        }

        /**
         * Each page is a new fragment for its database entry at the same index, so checkCountry's
         * order is the page order.
         */
        override fun createFragment(position: Int): Fragment {
            return TemplateFragment.newInstance(
                templateData!!.database!![position],
                templateData!!,
                viewAds1, viewAds2
            )
        }

        /**
         * The page's fragment as shown, found by the "f" + item id tag FragmentStateAdapter gives
         * it; null while that page has not been created.
         */
        fun getItem(position: Int): Fragment? {
            return fm.findFragmentByTag("f" + getItemId(position))
        }

        override fun getItemId(position: Int): Long {
            return fragments[position].hashCode().toLong()
        }

        override fun containsItem(itemId: Long): Boolean {
            return fragments.find { it.hashCode().toLong() == itemId } != null
        }
    }

    /**
     * Stores the two ad containers used by the template pages and passes them to the search view
     * as well.
     */
    fun loadAdsFragment(layoutAdsSmall: LinearLayout, layoutAdsSmall2: LinearLayout) {
        this.viewAds1 = layoutAdsSmall
        this.viewAds2 = layoutAdsSmall2
        findViewById<SearchTemplate>(R.id.searchTemplate).setViewAds(viewAds1!!, viewAds2!!)
    }

    /**
     * Container that loadDataCurrent hands to a story page when that page stops playing.
     */
    fun loadAdsFragmentStory(layoutAdsSmall: LinearLayout?) {
        this.viewAdsStory = layoutAdsSmall
    }
}
