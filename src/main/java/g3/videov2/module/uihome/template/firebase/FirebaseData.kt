package g3.videov2.module.uihome.template.firebase

import com.google.gson.Gson
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.template.firebase.entities.Favorite
import g3.videov2.module.uihome.template.firebase.entities.TemplateData
import g3.videov2.module.uihome.template.view.SearchTemplate
import g3.videov2.module.uihome.utils.BaseRx
import g3.videov2.module.uihome.utils.MyApp
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection
import java.net.URL

/**
 * The template catalogue in the Realtime Database REST form: GET and PUT of <path>.json under the
 * database URL (a string resource). Counters and likes are written back into the catalogue.
 */
class FirebaseData {
    var templateData: TemplateData? = null

    private fun url(path: String) = MyApp.appContext!!.getString(R.string.ui_template_database_url) + path + ".json"

    private fun request(path: String, method: String = "GET", body: String? = null): String {
        val connection = URL(url(path)).openConnection() as HttpURLConnection
        connection.requestMethod = method
        if (body != null) {
            connection.doOutput = true
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /** The whole catalogue; each folder gets its server position. Answers on the main thread. */
    fun readData(onSuccess: (TemplateData) -> Unit, onFailure: () -> Unit) {
        BaseRx().observableCreate<TemplateData>({
            val data = Gson().fromJson(request(""), TemplateData::class.java)
            data.database?.forEachIndexed { index, database -> database.index = index }
            it.onNext(data)
        }, {
            templateData = it
            onSuccess(it)
        }, { onFailure() })
    }

    /**
     * Templates whose description or a hashtag contains the title; nameTitle is the text that
     * matched. The merged "All" folder is skipped, so every hit names its own folder.
     */
    fun searchData(title: String): List<SearchTemplate.SearchData> {
        val result = ArrayList<SearchTemplate.SearchData>()
        val query = title.trim()
        if (query.isEmpty()) return result
        templateData?.database?.filter { it.nameFolder != "All" }?.forEach { database ->
            database.listData?.forEachIndexed { index, item ->
                val texts = (item.hashtag?.map { it.name } ?: listOf()) + listOfNotNull(item.description)
                texts.firstOrNull { it.contains(query, true) }?.let {
                    result.add(SearchTemplate.SearchData(database.nameFolder.toString(), database.index, index, it, listDatum = item))
                }
            }
        }
        return result
    }

    private fun itemPath(positionIndex: Int, positionCate: Int) = "/database/$positionCate/listData/$positionIndex"

    private fun write(path: String, body: () -> String) {
        Schedulers.io().scheduleDirect {
            try {
                request(path, "PUT", body())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun increase(path: String) = write(path) { ((request(path).toIntOrNull() ?: 0) + 1).toString() }

    fun pushDataFavorite(list: ArrayList<Favorite>, positionIndex: Int, positionCate: Int) {
        val body = Gson().toJson(list)
        write(itemPath(positionIndex, positionCate) + "/favorite") { body }
    }

    fun pushDownloadData(positionIndex: Int, positionCate: Int) = increase(itemPath(positionIndex, positionCate) + "/download")

    fun pushViewData(positionIndex: Int, positionCate: Int) = increase(itemPath(positionIndex, positionCate) + "/view")
}
