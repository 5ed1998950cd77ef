/*
 * Keeps an in-memory list of promoted apps fetched from the top-app API and, on demand, fills an
 * ad slot with one of them. requestUpdateListMoreApp replaces the list on each successful fetch.
 * loadNative reads that list, drops installed apps, picks one at random and puts a card with its
 * name, icon and store link into the layout. Until a fetch succeeds the list is empty, and
 * loadNative leaves the layout untouched.
 */
package g3.videoeditor

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import g3.videoeditor.database.APIFactory
import g3.videov2.module.uihome.entities.TopAppDataModel
import g3.videov2.module.uihome.entities.TopAppResponseModel
import g3.videov2.module.uihome.utils.UiHomeAppUtils
import lib.managerstorage.ManagerStorage
import lib.managerstorage.OnGetStringFromUrlListener
import mylibsutil.util.UtilLib

/**
 * House ads: when no ad network fills a native slot, it shows one of the maker's other apps that
 * is not installed yet.
 */
object ControlMoreApp {
    private var listMoreApp = ArrayList<TopAppDataModel>()

    fun requestUpdateListMoreApp(activity: Activity) {
        val apiFactory = APIFactory(activity)
        ManagerStorage.getStringFromUrl(activity, apiFactory.baseUrlApi + apiFactory.linkTopApp, object : OnGetStringFromUrlListener {
            override fun OnSuccessListener(result: String) {
                // A null parse or a missing listApp keeps the previous list.
                Gson().fromJson(result, TopAppResponseModel::class.java)?.listApp?.let { listMoreApp = it }
            }

            override fun OnFailListener() {
            }
        })
    }

    fun loadNative(activity: Activity?, layout: LinearLayout?, adsSize: Int) {
        if (activity == null || layout == null) return
        val apps = UiHomeAppUtils().getAppNotInstalled(activity, listMoreApp)
        // With nothing to show, the slot keeps whatever it already held.
        if (apps.isEmpty()) return
        val app = apps[UtilLib.getInstance().getRandomIndex(0, apps.size - 1)]
        val view = View.inflate(activity, R.layout.layout_more_app, null)
        view.findViewById<TextView>(R.id.txtMoreAppName).text = app.topAppName
        Glide.with(activity).load(app.topAppIcon).into(view.findViewById<ImageView>(R.id.imgMoreAppIcon))
        view.setOnClickListener { UtilLib.getInstance().showDetailApp(activity, app.topAppPackageName) }
        // The old content is removed first, so the slot holds exactly one card.
        layout.removeAllViews()
        layout.addView(view)
    }
}
