/*
 * Runs the video picker. Storage permission is asked first, and once it is granted the media store
 * is read on an IO thread. The adapter draws each row from mListVideo and mListSelected. A tap
 * either reports one video to mPickVideoListener or toggles the video in mListSelected, whose
 * index is the number shown on the thumbnail. Done passes a copy of that list to the same
 * listener. A pending load is disposed in onDestroy.
 */
package g3.videov2.module.selectvideo.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.videoeditor.R
import g3.videov2.module.clickutils.LibClickAnimUtils
import g3.videov2.module.clickutils.OnCustomClickListener
import g3.videov2.module.medialoader.MediaLoader
import g3.videov2.module.medialoader.bean.VideoItem
import g3.videov2.module.permissionutils.utils.PermissionConstants
import g3.videov2.module.permissionutils.utils.PermissionResultListener
import g3.videov2.module.permissionutils.utils.RequestPermissionListener
import g3.videov2.module.permissionutils.utils.PermissionAppUtils
import g3.videov2.module.permissionutils.utils.REQUEST_CODE_APP_SETTING
import g3.videov2.module.permissionutils.utils.handleOnRequestPermissionResult
import g3.videov2.module.permissionutils.utils.requestPermissionsActivity
import g3.videov2.module.selectvideo.appinterface.PickVideoListener
import g3.videov2.module.toolsvideo.utils.BaseRx
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Lists the device's videos. With KEY_SELECT_TO_VIDEO 1 a tap picks one; with 2 taps select
 * several, numbered in order, and Done hands them on.
 */
open class PickVideoActivity : AppCompatActivity() {
    /**
     * It is read at tap time, so it can be set after onCreate. While it is null, taps only redraw.
     */
    var mPickVideoListener: PickVideoListener? = null
    private val mListVideo = ArrayList<VideoItem>()
    /**
     * Insertion order is the selection order, shown as 1, 2, 3 on the thumbnails.
     */
    private val mListSelected = ArrayList<VideoItem>()
    private val mRx = BaseRx()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pick_video_activity)
        // Any value other than 2 means single pick, including a missing extra, which defaults to
        // 1.
        val many = intent.getIntExtra("KEY_SELECT_TO_VIDEO", 1) == 2
        findViewById<View>(R.id.pickVideoBtnDone).visibility = if (many) View.VISIBLE else View.GONE
        onClick(findViewById(R.id.pickVideoBtnBack)) { finish() }
        // A copy is passed on, so later taps do not change the list the listener holds.
        onClick(findViewById(R.id.pickVideoBtnDone)) { mPickVideoListener?.onClickSelectManyVideo(ArrayList(mListSelected)) }

        findViewById<RecyclerView>(R.id.pickVideoRv).adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = mListVideo.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.pick_video_item, parent, false)
            ) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val item = mListVideo[position]
                // indexOf matches by equals, which for VideoItem means the same object; -1 means
                // the video is not selected.
                val order = mListSelected.indexOf(item)
                Glide.with(this@PickVideoActivity).load(item.path).into(holder.itemView.findViewById<ImageView>(R.id.pickVideoItemThumb))
                holder.itemView.findViewById<TextView>(R.id.pickVideoItemDuration).text =
                    String.format("%02d:%02d", item.duration / 60000, item.duration / 1000 % 60)
                holder.itemView.findViewById<TextView>(R.id.pickVideoItemOrder).apply {
                    visibility = if (order < 0) View.GONE else View.VISIBLE
                    // The text is set even when the badge is hidden; index 0 shows as 1.
                    text = (order + 1).toString()
                }
                holder.itemView.setOnClickListener {
                    when {
                        !many -> mPickVideoListener?.onClickSelectOneVideo(item)
                        // remove returns false when the item was not selected, so it is added
                        // instead, which makes one tap a toggle.
                        !mListSelected.remove(item) -> mListSelected.add(item)
                    }
                    // Every row is redrawn because removing one selection renumbers all later
                    // ones.
                    notifyDataSetChanged()
                }
            }
        }
        // Videos load only through the permission callbacks below.
        requestStorage()
    }

    private fun onClick(view: View, action: () -> Unit) =
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(view, object : OnCustomClickListener {
            override fun onCustomClick(v: View, event: MotionEvent) = action()
        })

    private fun loadVideos() {
        // The query runs on the IO scheduler and the list is replaced on the main thread. The
        // disposable goes into the composite so that onDestroy can stop a load that is still
        // running.
        mRx.composite.add(Observable.fromCallable { MediaLoader.loadVideos(this) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mListVideo.clear()
                mListVideo.addAll(it)
                findViewById<RecyclerView>(R.id.pickVideoRv).adapter?.notifyDataSetChanged()
                // The empty-state text appears only when the loaded list is empty.
                findViewById<View>(R.id.pickVideoTvEmpty).visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            }, {}))
    }

    override fun onDestroy() {
        super.onDestroy()
        mRx.composite.dispose()
    }

    private fun requestStorage() {
        // The code 2001 must match the one checked in onRequestPermissionsResult. Cancelling
        // either dialog closes the picker.
        requestPermissionsActivity(this, PermissionConstants.listPermissionsStorage, 2001, object : RequestPermissionListener {
            override fun onPermissionRationaleShouldBeShown(requestPermission: () -> Unit) =
                PermissionAppUtils.showDialogAllow(this@PickVideoActivity, requestPermission) { finish() }

            override fun onPermissionPermanentlyDenied(openAppSetting: () -> Unit) =
                PermissionAppUtils.showDialogDenied(this@PickVideoActivity, openAppSetting) { finish() }

            override fun onPermissionGranted() = loadVideos()
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        handleOnRequestPermissionResult(this, 2001, requestCode, permissions, grantResults, object : PermissionResultListener {
            // After a refusal in the system dialog the picker closes in both cases, with no
            // further prompt.
            override fun onPermissionRationaleShouldBeShown() = finish()

            override fun onPermissionPermanentlyDenied() = finish()

            override fun onPermissionGranted() = loadVideos()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from the app's settings, the check runs again and loads the videos if access is now
        // granted.
        if (requestCode == REQUEST_CODE_APP_SETTING) requestStorage()
    }
}
