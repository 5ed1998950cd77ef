package g3.videov2.module.uihome.utils

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * create runs on an io thread; its values and errors come back on the main thread.
 */
class BaseRx {
    val composite = CompositeDisposable()

    fun <T> observableCreate(create: (ObservableEmitter<T>) -> Unit, onNext: (T) -> Unit, onError: (Throwable) -> Unit) {
        composite.add(
            Observable.create<T> { create(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onNext(it) }, { onError(it) })
        )
    }
}
