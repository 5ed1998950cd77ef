/*
 * Feeds keystrokes of one EditText into a PublishSubject; the debounced stream then runs on the
 * main thread, reports whether the clear icon should show, and asks the TemplateView's catalogue
 * for matches to hand to the listener.
 */
package g3.videov2.module.uihome.template.search

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.template.view.SearchTemplate
import g3.videov2.module.uihome.template.view.TemplateView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * Live title suggestions while the user types, 300 ms after the last key. Text set as a whole
 * (setText of a query, a paste) is not a keystroke and starts no suggestion; clearing the field
 * reports onCloseImage(false).
 */
class RxSearchObservable(private val context: Context, private val listener: OnChangeTextSearch) {
    interface OnChangeTextSearch {
        fun onSuccess(listData: ArrayList<SearchTemplate.SearchData>)
        fun onCloseImage(isClose: Boolean)
    }

    private val subject = PublishSubject.create<String>()

    fun searchText(editText: EditText) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Skips a change that fills the whole field at once from its start, e.g.
                // setText("cat"): start 0, count 3, length 3; typing one letter has count 1 and
                // passes.
                if (start == 0 && count > 1 && count == s.length) return
                subject.onNext(s.toString())
            }
        })
        subject.debounce(300, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { text ->
                listener.onCloseImage(text.isNotEmpty())
                // Text of only spaces still shows the clear icon but starts no search.
                if (text.trim().isNotEmpty()) {
                    // The context must be a UiHomeActivity; when the catalogue or its search
                    // result is missing, the text gets no suggestions.
                    val data = (context as UiHomeActivity).findViewById<TemplateView>(R.id.templateView)
                        .mergeData?.firebaseData?.searchData(text) ?: return@subscribe
                    listener.onSuccess(ArrayList(data))
                }
            }
    }
}
