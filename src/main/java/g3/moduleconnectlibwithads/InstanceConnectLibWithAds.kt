package g3.moduleconnectlibwithads

import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * Joins the screens to the ads layer. The application hands in how each ad is shown (init); a
 * screen asks for an ad here. Before init, or when no ad shows, the screen's flow goes on at once.
 */
class InstanceConnectLibWithAds {
    companion object {
        const val nativeSmall = 0
        const val native180 = 1
        const val nativeLager = 2
        const val native50dp = 3
        const val nativeLagerItem = 6
        const val nativeLagerStrory = 7

        var time30s = 30000
        var time60s = 60000
        var time90s = 90000

        private var loadNative: ((LinearLayout?, Int?) -> Unit)? = null
        private var interstitial: ((() -> Unit, Int) -> Unit)? = null
        private var video: ((() -> Unit, () -> Unit, FrameLayout?) -> Unit)? = null
        private var loadingVideo: (() -> Boolean)? = null

        fun init(
            loadNative: (LinearLayout?, Int?) -> Unit,
            showInterstitial: (() -> Unit, Int) -> Unit,
            showVideo: (() -> Unit, () -> Unit, FrameLayout?) -> Unit,
            isLoadingVideo: () -> Boolean,
            time30s: Int, time60s: Int, time90s: Int
        ) {
            this.loadNative = loadNative
            this.interstitial = showInterstitial
            this.video = showVideo
            this.loadingVideo = isLoadingVideo
            this.time30s = time30s
            this.time60s = time60s
            this.time90s = time90s
        }

        fun loadAdsNative(layoutAds: LinearLayout?, adsSize: Int) {
            loadNative?.invoke(layoutAds, adsSize)
        }

        fun showInterstitial(onContinue: () -> Unit) {
            showInterstitialWithTime(onContinue, 0)
        }

        fun showInterstitialWithTime(onContinue: () -> Unit, timeCheckShow: Int) {
            interstitial?.invoke(onContinue, timeCheckShow) ?: onContinue()
        }

        /**
         * onReward runs when the video was watched to its reward.
         */
        fun showVideo(onReward: () -> Unit) {
            if (loadingVideo?.invoke() == true) return
            video?.invoke({}, onReward, null) ?: onReward()
        }
    }
}
