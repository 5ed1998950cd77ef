package g3.videoeditor.util

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

object AdsUtils {
    /**
     * Ticks on the main thread at once, then every periodMs, until disposed.
     */
    fun startTimer(periodMs: Int, onTick: () -> Unit): Disposable {
        return Observable.interval(0, periodMs.toLong(), TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onTick() }
    }
}
