/*
 * Holds one CompositeDisposable so Rx subscriptions can be disposed together.
 */
package g3.videov2.module.toolsvideo.utils

import io.reactivex.disposables.CompositeDisposable

class BaseRx {
    val composite = CompositeDisposable()
}
