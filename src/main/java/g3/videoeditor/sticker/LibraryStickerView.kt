/*
 * Inflates its layout and calls loadData at construction; the retry of LoadingAndTryNow calls
 * loadData again. loadData serves the cached model if there is one. Otherwise it reads the list
 * JSON on a new thread and, on success, caches and shows it on the UI thread. The cache is a
 * companion field, so it outlives this view and is shared by later ones.
 */
package g3.videoeditor.sticker

import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.activity.support.LoadingAndTryNow
import g3.videoeditor.apdapter.AddStickerAdapter
import g3.videoeditor.database.APIFactory
import g3.videoeditor.database.StickerModel

import java.net.URL

/**
 * The sticker packs from the server's list, fetched once per process run and kept until
 * clearCache(); loading shows a spinner, a failure the try-now button.
 */
class LibraryStickerView(private val mainEditorActivity: MainEditorActivity) : FrameLayout(mainEditorActivity) {
    private val rvSticker: RecyclerView
    private val loadingAndTryNow: LoadingAndTryNow

    init {
        View.inflate(mainEditorActivity, R.layout.library_sticker_view, this)
        rvSticker = findViewById(R.id.libraryStickerRv)
        loadingAndTryNow = LoadingAndTryNow(mainEditorActivity, this, rvSticker) { loadData() }
        loadData()
    }

    private fun loadData() {
        stickerModelCache?.let {
            showList(it)
            return
        }
        loadingAndTryNow.startLoad()
        val linkListSticker = APIFactory(mainEditorActivity).linkListSticker
        Thread {
            try {
                val stickerModel = Gson().fromJson(URL(linkListSticker).readText(), StickerModel::class.java)
                // A parse without a list counts as a failure. Nothing is cached, so the next try
                // fetches again.
                if (stickerModel?.list != null) {
                    // The cache and the adapter are set on the UI thread through post.
                    post {
                        stickerModelCache = stickerModel
                        showList(stickerModel)
                    }
                } else {
                    loadingAndTryNow.loadFail()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                loadingAndTryNow.loadFail()
            }
        }.start()
    }

    private fun showList(stickerModel: StickerModel) {
        // Cells are square, sized by one dimension.
        val size = resources.getDimensionPixelSize(R.dimen.editor_item_sticker)
        rvSticker.adapter = AddStickerAdapter(mainEditorActivity, stickerModel, size, size)
        loadingAndTryNow.loadDone()
    }

    companion object {
        private var stickerModelCache: StickerModel? = null

        fun clearCache() {
            // The next view or retry then fetches from the server again.
            stickerModelCache = null
        }
    }
}
