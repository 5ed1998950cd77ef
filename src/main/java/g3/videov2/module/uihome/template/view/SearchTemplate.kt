/*
 * A full-screen search panel that shows live title suggestions while the user types and a grid of
 * matching templates after a search. Text changes go through RxSearchObservable into listSearch
 * and listTitle, which feed the suggestion list. Submitting the keyboard, tapping a suggestion, a
 * cached query or a trending entry all lead to getDataSearch. getDataSearch stores the query in
 * the Hawk cache, asks the host activity's TemplateView for results, and rebuilds the results grid
 * through initAdapterFrame and loadAds. The panel must sit inside a UiHomeActivity, and show(true)
 * must be called before the cached and trending lists are filled.
 */
package g3.videov2.module.uihome.template.view

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import g3.videov2.module.clickutils.LibClickAnimUtils
import g3.videov2.module.clickutils.OnCustomClickListener
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.template.adapter.DataTemplateSearchAdapter
import g3.videov2.module.uihome.template.adapter.SearchTemplateAdapter
import g3.videov2.module.uihome.template.adapter.TitleCacheSearchAdapter
import g3.videov2.module.uihome.template.adapter.TitleSearchAdapter
import g3.videov2.module.uihome.template.cache.HawkUtils
import g3.videov2.module.uihome.template.firebase.FirebaseData
import g3.videov2.module.uihome.template.firebase.entities.Database
import g3.videov2.module.uihome.template.firebase.entities.ListDatum
import g3.videov2.module.uihome.template.firebase.entities.SearchTrending
import g3.videov2.module.uihome.template.search.RxSearchObservable
import g3.videov2.module.uihome.utils.KeyboardUtils

class SearchTemplate : FrameLayout {
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        // The layout is inflated first because onCreate and listener look up its child views with
        // findViewById and would get null otherwise.
        LayoutInflater.from(context).inflate(R.layout.search_view_tmp, this, true)
        onCreate()
        listener()
        // Property initializers have already run by this point, so the lists above exist. listItem
        // is only read later by loadAds, so assigning it after the listeners are registered is
        // enough.
        listItem = ArrayList()
    }

    /**
     * One row of the results grid or the suggestion list. A default instance whose typeItem is
     * TYPE_ADS marks an ad slot. indexNoAds is the row's position in the list before ad slots were
     * inserted.
     */
    data class SearchData(
        val nameFolder: String = "",
        val catePosition: Int = 0,
        val positionListData: Int = 0,
        val nameTitle: String = "",
        var indexNoAds: Int = 0,
        var typeItem: ListDatum.TypeTemplate = ListDatum.TypeTemplate.TYPE_ITEM,
        var listDatum: ListDatum? = null
    )

    /**
     * listSearch holds the current results and is replaced by loadAds with the ad-interleaved
     * list. listSearchDefault keeps the ad-free copy that is passed on when an item is clicked.
     * listTitle backs the suggestion adapter.
     */
    private var listSearch = ArrayList<SearchData>()
    private var listSearchDefault = ArrayList<SearchData>()
    private val listTitle = ArrayList<SearchData>()

    /**
     * Key hawk search cache
     * */
    private var hawkUtils = HawkUtils<String>(CACHE_SEARCH_TITLE)

    private var searchTemplateAdapter: SearchTemplateAdapter? = null
    private var dataTemplateAdapter: DataTemplateSearchAdapter? = null
    private var rxSearchObservable: RxSearchObservable? = null
    private var titleSearchAdapter: TitleSearchAdapter? = null
    private var titleCacheSearchAdapter: TitleCacheSearchAdapter? = null

    var viewAds1: LinearLayout? = null
    var viewAds2: LinearLayout? = null
    /**
     * Reads Firebase on every show(true) and rebuilds the two-column trending grid, whose taps run
     * getDataSearch. A failure leaves any earlier trending adapter in place.
     */
    private fun getData() {
        FirebaseData().readData(
            onSuccess = { data ->
                searchTemplateAdapter = SearchTemplateAdapter(
                    data.searchTrending as ArrayList<SearchTrending>,
                    ::getDataSearch
                )
                findViewById<RecyclerView>(R.id.rcViewSearchTrending).adapter =
                    searchTemplateAdapter

                findViewById<RecyclerView>(R.id.rcViewSearchTrending).layoutManager =
                    GridLayoutManager(context, 2)
            },

            onFailure = { }
        )
    }

    private fun listener() {
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById(R.id.imgCloseSearch),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View, event: MotionEvent) {
                    findViewById<EditText>(R.id.edtSearchHd).setText("")
                    findViewById<ImageView>(R.id.imgCloseSearch).visibility = GONE
                }
            }
        )

        // Setting a click listener makes the background layout clickable, so taps on it are
        // consumed rather than reaching the views behind the panel.
        findViewById<RelativeLayout>(R.id.rlViewSearchTmp).setOnClickListener { print(false) }
        // Clearing listSearch and notifying both adapters stops old results from appearing when
        // the panel is opened again.
        findViewById<ImageView>(R.id.imgBackSearchTemplate).setOnClickListener {
            show(false)
            listSearch.clear()
            titleSearchAdapter?.notifyDataSetChanged()
            dataTemplateAdapter?.notifyDataSetChanged()
        }

        // Only the GO action starts a search. Returning false leaves the event unconsumed, so the
        // system's default handling of the action still runs.
        findViewById<EditText>(R.id.edtSearchHd).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                try {
                    getDataSearch(findViewById<EditText>(R.id.edtSearchHd).text.toString())
                } catch (e: Exception) {
                    print(e)
                }
            }
            false
        }
    }

    /**
     * The trimmed title is cached only when it is not blank, but the search itself uses the title
     * untrimmed. The field text is set 400 ms later through the EditText's message queue.
     */
    private fun getDataSearch(title: String) {
        if (title.trim().isNotEmpty()) {
            hawkUtils.addCacheItemIsExist(title.trim())
        }

        findViewById<ImageView>(R.id.imgCloseSearch).visibility = VISIBLE

        Handler().postDelayed({
            findViewById<EditText>(R.id.edtSearchHd).post {
                findViewById<EditText>(R.id.edtSearchHd).setText(title)
            }
        }, 400)

        showViewTitle(false)
        listSearch.clear()
        // Requires the context to be a UiHomeActivity whose templateView has a non-null
        // mergeData.firebaseData. Otherwise the cast or the !! throws. The editor, suggestion and
        // cache callbacks catch that exception; the trending callback does not.
        listSearch.addAll((context as UiHomeActivity).findViewById<TemplateView>(R.id.templateView).mergeData?.firebaseData?.searchData(title)!!)
        // listTitle is copied here, before loadAds inserts ad slots into listSearch.
        listTitle.clear()
        listTitle.addAll(listSearch)
        findViewById<RecyclerView>(R.id.rcViewDataSearch).scrollTo(0, 0)
        initAdapterFrame()

        hideSoftKeyboard(findViewById(R.id.edtSearchHd))
    }

    /**
     * Asks the input manager to hide the keyboard for the window tokens of the edit text, the
     * focused view, the decor view and the content view, so it closes whichever of them holds
     * input.
     */
    private fun hideSoftKeyboard(editText: EditText) {
        val focusedView: View? = (context as Activity).currentFocus
        hideKeyboard(editText)
        if (focusedView != null) {
            hideKeyboard(focusedView)
        }
        hideKeyboard(((context as Activity).window!!.decorView))
        hideKeyboard((context as Activity).findViewById(android.R.id.content))
    }

    private fun hideKeyboard(view: View) {
        val inputMethodManager = (context as Activity).getSystemService(Context.INPUT_METHOD_SERVICE) as
                InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * true opens the panel, focuses the field, toggles the keyboard and reloads the cached and
     * trending lists. false hides the panel, force-closes the keyboard and clears the text, but
     * keeps llViewSearchTrending's visibility unchanged.
     */
    fun show(isShow: Boolean) {
        if (isShow) {
            findViewById<LinearLayout>(R.id.llViewSearch).visibility = VISIBLE
            findViewById<LinearLayout>(R.id.llViewSearchTrending).visibility = VISIBLE
            KeyboardUtils.toggleKeyboardVisibility(context)
            findViewById<EditText>(R.id.edtSearchHd).isFocusable = true
            findViewById<EditText>(R.id.edtSearchHd).isFocusableInTouchMode = true
            findViewById<EditText>(R.id.edtSearchHd).requestFocus()
            initAdapterSearchCache()
            getData()
        } else {
            findViewById<LinearLayout>(R.id.llViewSearch).visibility = GONE
            KeyboardUtils.forceCloseKeyboard(findViewById(R.id.edtSearchHd))
            findViewById<EditText>(R.id.edtSearchHd).setText("")
        }
    }

    fun isShow(): Boolean {
        return (findViewById<LinearLayout>(R.id.llViewSearch)).visibility == VISIBLE
    }

    private fun onCreate() {
        searchView()
    }

    val listItem: ArrayList<SearchData>
    /**
     * Inserts an ad slot before index 1 and then before every sixth item after it. For 8 results
     * the order is item0, ad, item1 to item6, ad, item7, giving 10 rows. With 0 or 1 results no ad
     * is added. listSearchDefault keeps the same SearchData objects without ads.
     */
    fun loadAds() {
        listSearchDefault.clear()
        listSearchDefault.addAll(listSearch)

        listItem.clear()
        val temList = arrayListOf<SearchData>()
        temList.addAll(listSearch)
        var isFirstAdsShow = false
        var baseCountItem = 0
        for (i in temList.indices) {
            if (i == 1) {
                SearchData().apply {
                    typeItem = ListDatum.TypeTemplate.TYPE_ADS
                    listItem.add(this)
                }
                isFirstAdsShow = true
            }

            if (isFirstAdsShow)
                baseCountItem += 1

            if (baseCountItem == 7) {
                SearchData().apply {
                    typeItem = ListDatum.TypeTemplate.TYPE_ADS
                    listItem.add(this)
                }
                baseCountItem = 1
            }
            temList[i].apply {
                // Recording the ad-free index on the shared object also updates listSearchDefault,
                // because both lists hold the same instances.
                indexNoAds = i
                Log.d("LOC_VP_INDEX", "index=$indexNoAds")
                Log.d("LOC_VP_INDEX", "i=$i")
                listItem.add(this)
            }
        }
        listSearch.clear()
        listSearch.addAll(listItem)
    }

    /**
     * Builds the two-column staggered results grid. The database list and the result list are
     * copied, so later changes to listSearch do not alter the adapter's data. templateData and its
     * database must be non-null.
     */
    private fun initAdapterFrame() {
        val gridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.rcViewDataSearch).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rcViewDataSearch).layoutManager = gridLayoutManager

        loadAds()
        val list: ArrayList<Database> = ArrayList()
        list.addAll((context as UiHomeActivity).findViewById<TemplateView>(R.id.templateView).templateData!!.database!!)
        val temLst: ArrayList<SearchData> = ArrayList()
        temLst.addAll(listSearch)
        dataTemplateAdapter = DataTemplateSearchAdapter(
            (context as UiHomeActivity).findViewById<TemplateView>(R.id.templateView).templateData!!.startLink.toString(),
            list, temLst,
            {
                // A click forwards the adapter's value and a copy of the ad-free list to the
                // TemplateView listener, so positions refer to the list without ad slots.
                if (listSearch.isNotEmpty()) {
                    val listTmp = ArrayList<SearchData>()
                    listTmp.addAll(listSearchDefault)
                    Log.d("LOC_VP_PO", "it=$it")
                    (context as UiHomeActivity).findViewById<TemplateView>(R.id.templateView).templateListener?.onClickItem(
                        it, true, listTmp
                    )
                }
            }
        )

        // Only viewAds2 is checked, so viewAds1 is expected to have been set together with it
        // through setViewAds.
        if (viewAds2 != null)
            dataTemplateAdapter?.setViewAds(viewAds1!!, viewAds2!!)
        // Clearing the pool stops view holders created by the previous adapter from being reused
        // by the new one.
        findViewById<RecyclerView>(R.id.rcViewDataSearch).recycledViewPool.clear()
        findViewById<RecyclerView>(R.id.rcViewDataSearch).adapter = dataTemplateAdapter
    }

    /**
     * Both views are cast to LinearLayout, so any other ViewGroup type throws ClassCastException.
     */
    fun setViewAds(viewAds1: ViewGroup, viewAds2: ViewGroup) {
        this.viewAds1 = viewAds1 as LinearLayout
        this.viewAds2 = viewAds2 as LinearLayout
    }

    private fun initAdapterSearch() {
        // distinctBy returns a new list, so clearing listTitle afterwards is fine.
        // keep the first entry for each title
        val resultsWithOutDuplicates: List<SearchData> = listTitle.distinctBy { it.nameTitle }
        listTitle.clear()
        listTitle.addAll(resultsWithOutDuplicates)

        // The adapter is created once around the listTitle instance. Later calls only change that
        // same list in place and notify, which works because listTitle is a val.
        if (titleSearchAdapter == null) {
            titleSearchAdapter = TitleSearchAdapter(listTitle) { title ->
                try {
                    getDataSearch(title)
                } catch (e: Exception) {
                    print(e)
                }
            }

            findViewById<RecyclerView>(R.id.rcViewTitleSearch)?.adapter = titleSearchAdapter
            findViewById<RecyclerView>(R.id.rcViewTitleSearch)?.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        } else {
            titleSearchAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Created once around hawkUtils.listAllDataCache, with later calls only notifying. The second
     * callback removes a cached query from the Hawk cache.
     */
    private fun initAdapterSearchCache() {
        if (titleCacheSearchAdapter == null) {
            titleCacheSearchAdapter = TitleCacheSearchAdapter(hawkUtils.listAllDataCache, {
                try {
                    getDataSearch(it)
                } catch (e: Exception) {
                    print(e)
                }
            }, {
                hawkUtils.removeItem(it)
            })

            findViewById<RecyclerView>(R.id.rcViewSearchCache)?.adapter = titleCacheSearchAdapter
            findViewById<RecyclerView>(R.id.rcViewSearchCache)?.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        } else {
            titleCacheSearchAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * true shows suggestions instead of results, and false does the reverse. The trending block is
     * hidden in both cases.
     */
    private fun showViewTitle(showViewTitle: Boolean) {
        if (showViewTitle) {
            findViewById<RecyclerView>(R.id.rcViewTitleSearch).visibility = VISIBLE
            findViewById<RecyclerView>(R.id.rcViewDataSearch).visibility = GONE
            findViewById<LinearLayout>(R.id.llViewSearchTrending).visibility = GONE
        } else {
            findViewById<RecyclerView>(R.id.rcViewTitleSearch).visibility = GONE
            findViewById<RecyclerView>(R.id.rcViewDataSearch).visibility = VISIBLE
            findViewById<LinearLayout>(R.id.llViewSearchTrending).visibility = GONE
        }
    }

    /**
     * Binds RxSearchObservable to the edit text. Each result replaces listSearch and listTitle and
     * shows the suggestions. onCloseImage(false) hides both lists and the close icon and brings
     * back the trending block.
     */
    private fun searchView() {
        rxSearchObservable = RxSearchObservable(context, object : RxSearchObservable.OnChangeTextSearch {
            override fun onSuccess(listData: ArrayList<SearchData>) {
                showViewTitle(true)
                listSearch.clear()
                listSearch.addAll(listData)
                listTitle.clear()
                listTitle.addAll(listSearch)
                Log.d("LOC_VP_SEARCH", "size=${listSearch.size}")
                initAdapterSearch()
            }

            override fun onCloseImage(isClose: Boolean) {
                if (!isClose) {
                    findViewById<ImageView>(R.id.imgCloseSearch).visibility = GONE
                    findViewById<RecyclerView>(R.id.rcViewTitleSearch).visibility = GONE
                    findViewById<RecyclerView>(R.id.rcViewDataSearch).visibility = GONE
                    findViewById<LinearLayout>(R.id.llViewSearchTrending).visibility = VISIBLE
                } else {
                    findViewById<ImageView>(R.id.imgCloseSearch).visibility = VISIBLE
                }
            }

        })
        rxSearchObservable!!.searchText(findViewById(R.id.edtSearchHd))
    }

    /**
     * CACHE_SEARCH_TITLE is the key under which HawkUtils stores the search history.
     */
    companion object {
        /**Search cache key*/
        const val CACHE_SEARCH_TITLE = "CACHE_SEARCH_TITLE"
    }
}
