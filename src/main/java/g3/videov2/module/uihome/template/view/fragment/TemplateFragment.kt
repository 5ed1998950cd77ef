/*
 * Shows a two-column staggered grid of template items from a Database, with ad slots mixed in.
 * newInstance or updateData supplies the database and template data. initAdapterFrame runs from
 * onViewCreated, and again from updateData once a view exists. It calls loadAds to rebuild
 * listItem in reverse order with ad entries inserted, then builds a DataTemplateAdapter over that
 * list and attaches it. Ad layouts arrive through newInstance or later through setViewAds, which
 * hands them to the current adapter and redraws it. A tap shows a timed interstitial, then
 * forwards the position to the host activity's TemplateView listener.
 */
package g3.videov2.module.uihome.template.view.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.template.adapter.DataTemplateAdapter
import g3.videov2.module.uihome.template.firebase.entities.Database
import g3.videov2.module.uihome.template.firebase.entities.ListDatum
import g3.videov2.module.uihome.template.firebase.entities.TemplateData
import g3.videov2.module.uihome.template.view.TemplateView

class TemplateFragment : Fragment() {
    private var database: Database? = null
    private var templateData: TemplateData? = null
    private var listTemData: List<ListDatum> = ArrayList()
    private var dataTemplateAdapter: DataTemplateAdapter? = null
    var viewAds1: LinearLayout? = null
    var viewAds2: LinearLayout? = null
    companion object {
        fun newInstance(
            database: Database,
            templateData: TemplateData,
            ads1: LinearLayout?,
            ads2: LinearLayout?,
            listTem: List<ListDatum> = ArrayList()
        ): TemplateFragment {

            // Values go straight into fields, not into the fragment's arguments Bundle.
            val templateFragment = TemplateFragment()
            templateFragment.database = database
            templateFragment.templateData = templateData
            templateFragment.listTemData = listTem
            templateFragment.viewAds1 = ads1
            templateFragment.viewAds2 = ads2

            return templateFragment
        }
    }


    /**
     * If no adapter exists yet, nothing is passed now; initAdapterFrame picks up these views later
     * through loadAdsTmp.
     */
    fun setViewAds(ads1: LinearLayout, ads2: LinearLayout) {
        this.viewAds1 = ads1
        this.viewAds2 = ads2
        loadAdsItem()
    }

    private fun loadAdsItem() {
        if (viewAds1 != null) {
            dataTemplateAdapter?.setViewAds(viewAds1!!,viewAds2!!)
            dataTemplateAdapter?.notifyDataSetChanged()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ):View {
        return layoutInflater.inflate(R.layout.fragment_template_video, container, false)
    }

    /**
     * Stores the values and, once the view exists, rebuilds listItem and the grid from them.
     */
    fun updateData(templateData: TemplateData?, database: Database) {
        this.templateData = templateData
        this.database = database
        if (view != null) initAdapterFrame()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapterFrame()
    }

    override fun onResume() {
        super.onResume()
    }
    /**
     * Unlike loadAdsItem, this does not notify, because initAdapterFrame notifies right after
     * attaching the adapter.
     */
    private fun loadAdsTmp(){
        if(viewAds1!=null){
            dataTemplateAdapter?.setViewAds(viewAds1!!,viewAds2!!)
        }

    }
    /**
     * Rebuilt in place by loadAds, and the same list object is handed to the adapter.
     */
    val listItem = ArrayList<ListDatum>()
    fun loadAds() {
        Log.d("LOC_VP_DATA", "database?.nameFolder=" + database?.listData)
        // On a null list, listItem keeps whatever it held before.
        if (database?.listData == null) {
            return
        }
        listItem.clear()
        val listDataServer = ArrayList<ListDatum>()
        database?.let { listDataServer.addAll(it.listData!!) }
        // The grid shows server items last-first.
        listDataServer.reverse()
        val size = listDataServer.size
        var isLoadAds = false
        var countLoad = 0

        // An ad slot goes before the second item, then before every sixth item after it
        for (position in 0 until size) {
            //region ListDatum Item

            if (position == 1) {
                val listDatum = ListDatum()
                listDatum.typeItem = ListDatum.TypeTemplate.TYPE_ADS
                listItem.add(listDatum)
                isLoadAds = true
            }
            if (isLoadAds) {
                countLoad += 1
            }

            if (countLoad == 7) {
                val listDatum = ListDatum()
                listDatum.typeItem = ListDatum.TypeTemplate.TYPE_ADS
                listItem.add(listDatum)
                countLoad = 1
            }
            val listDatum = listDataServer[position]
            // indexNoAds is the item's place in the reversed list, ignoring ads.
            listDatum.indexNoAds = position
            // This maps back to the server order; with size 10, position 0 gives 9.
            listDatum.indexServer = listDataServer.size - 1 - position
            listItem.add(listDatum)
            //endregion ListDatum Item
        }
    }

    private fun initAdapterFrame() {
        loadAds()
        try {
            val staggeredGridLayoutManager = StaggeredGridLayoutManager(
                2,
                StaggeredGridLayoutManager.VERTICAL
            )
            requireView().findViewById<RecyclerView>(R.id.rcDataTemp).setHasFixedSize(true)
            requireView().findViewById<RecyclerView>(R.id.rcDataTemp).layoutManager =
                staggeredGridLayoutManager
            // With a null database the adapter is null, and the grid gets a null adapter.
            dataTemplateAdapter = database?.let {
                DataTemplateAdapter(
                    "${templateData!!.startLink}",
                    it, listItem,
                    { position, _ ->
                        InstanceConnectLibWithAds.showInterstitialWithTime({
                            val templateListener =
                                (activity as UiHomeActivity).findViewById<TemplateView>(
                                    R.id.templateView
                                ).templateListener
                            templateListener?.onClickItem(position, false)
                        }, InstanceConnectLibWithAds.time30s)
                    }
                )
            }
            loadAdsTmp()
            requireView().findViewById<RecyclerView>(R.id.rcDataTemp).adapter = dataTemplateAdapter
            dataTemplateAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {

        }

    }


}
