/*
 * Fetches the top-app list with Retrofit and RxJava 2. getDataTopApp builds a service for the
 * given base URL, requests the path passed through @Url and parses the body with Gson into
 * TopAppResponseModel. The subscription goes into the caller's CompositeDisposable, so clearing
 * that container stops delivery. readDataTopApp then turns a response into a plain list.
 */
package g3.videov2.module.uihome.retrofit.remote

import g3.videov2.module.uihome.entities.TopAppDataModel
import g3.videov2.module.uihome.entities.TopAppResponseModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

class TopAppDataFactory {
    interface TopAppService {
        @GET
        fun getTopApp(@Url url: String): Observable<TopAppResponseModel>
    }

    /**
     * GETs BASE_URL_TOP_APP + URL_TOP_APP_ONLINE; success and error come on the main thread.
     */
    fun getDataTopApp(
        mCompositeDisposable: CompositeDisposable,
        BASE_URL_TOP_APP: String,
        URL_TOP_APP_ONLINE: String,
        success: (TopAppResponseModel) -> Unit,
        error: (Throwable) -> Unit
    ) {
        // Builds a new Retrofit instance on every call; Retrofit rejects a baseUrl that does not
        // end in "/" with IllegalArgumentException.
        val service = Retrofit.Builder()
            .baseUrl(BASE_URL_TOP_APP)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(TopAppService::class.java)
        mCompositeDisposable.add(
            service.getTopApp(URL_TOP_APP_ONLINE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ success(it) }, { error(it) })
        )
    }

    fun readDataTopApp(data: TopAppResponseModel, callback: (ArrayList<TopAppDataModel>) -> Unit) {
        // A listApp missing from the JSON yields an empty list, so the callback never receives
        // null.
        callback(data.listApp ?: ArrayList())
    }
}
