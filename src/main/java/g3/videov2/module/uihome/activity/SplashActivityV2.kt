/*
 * Full-screen splash screen that plays a logo animation and then hands off through
 * mOnSplashListener. Two logo images slide in from opposite sides over 1500 ms while fading. When
 * the blue logo's slide ends, the app icon fades in and a text view slides right, and the end of
 * that slide calls onNextActivity. The listener must be set before that point, because a null
 * listener skips the callback and the activity stays on screen.
 */
package g3.videov2.module.uihome.activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import com.github.florent37.viewanimator.ViewAnimator
import com.zeugmasolutions.localehelper.LocaleAwareCompatActivity

import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.appinterface.OnSplashListener

@SuppressLint("Registered")
open class SplashActivityV2 : LocaleAwareCompatActivity(){

    private var widthIconSplash = 0
    private var heightIconSplashMake = 0

    var mOnSplashListener: OnSplashListener? = null

    open override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView adds content, or Android throws,
        // so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.ui_home_splash_activity)

        startAnimSplash()
    }


    private fun startAnimSplash() {

        val animFast = 800L
        val animSlow = 1500L
        // Both logos start together; only the blue animation's onStop drives the rest, so the red
        // one does not gate the handoff.
        ViewAnimator.animate(findViewById<ImageView>(R.id.imgLogoRed))
            .translationX(convertDpToPixel(800F, this), 0F)
            .alpha(1f,.2f)
            .duration(animSlow)
            .start()
        ViewAnimator.animate(findViewById<ImageView>(R.id.imgLogoBlue))
            .translationX(convertDpToPixel(-800F, this), 0F)
            .alpha(1f,.2f)
            .duration(animSlow)
            .start()
            .onStop {
                ViewAnimator.animate(findViewById<ImageView>(R.id.g3VideoMakerMenuSplashIconApp))
                    .alpha(0F, 1f)
                    .duration(200)
                    .start()
                // The slide distance is density-scaled, so at 420 dpi it is 180 * 420 / 160 =
                // 472.5 px.
                ViewAnimator.animate(findViewById<View>(R.id.viewAnimationText))
                    .translationX(0f, convertDpToPixel(180F, this))
                    .duration(animFast)
                    .start().onStop {
                        mOnSplashListener?.onNextActivity()
                    }
            }
    }
    private fun delayTime(action:()->Unit, time:Long){
        Handler().postDelayed( {
            action()
        },time)
    }

    /**
     * Multiplies by densityDpi / 160 (DENSITY_DEFAULT), so 800 dp at 480 dpi gives 2400 px;
     * negative input keeps its sign, which starts the blue logo to the left.
     */
    fun convertDpToPixel(dp: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        return dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }
}
