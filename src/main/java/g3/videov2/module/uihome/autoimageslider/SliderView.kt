/*
 * Wraps a ViewPager2 that fills the frame and draws page dots over it after the children. After
 * startAutoCycle, a main-thread Runnable moves one page per tick and reposts itself. Detaching
 * removes it, and attaching again restarts it while cycling is set. Page changes invalidate the
 * view so the dots follow.
 */
package g3.videov2.module.uihome.autoimageslider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import g3.videov2.module.uihome.autoimageslider.customindicatorview.animation.type.IndicatorAnimationType

/**
 * Pages of a slider adapter that turn by themselves every scrollTimeInSec seconds once
 * startAutoCycle is called, with a row of dots for the current page. autoCycleDirection 0 turns
 * forward, 1 backward; an infinite slider wraps round at either end.
 */
class SliderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val viewPager = ViewPager2(context)
    /**
     * Tied to the main looper, so cycle runs on the UI thread where ViewPager2 is changed.
     */
    private val handlerCycle = Handler(Looper.getMainLooper())
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var infinite = true
    private var indicatorVisible = true
    /**
     * Only set to true, by startAutoCycle; it lets onAttachedToWindow resume cycling.
     */
    private var cycling = false

    var autoCycleDirection = 0
    var indicatorSelectedColor = Color.WHITE
    var indicatorUnselectedColor = Color.GRAY
    var scrollTimeInSec = 2

    private val cycle = object : Runnable {
        override fun run() {
            val count = viewPager.adapter?.itemCount ?: 0
            // Any direction other than 1 counts as forward.
            val next = viewPager.currentItem + if (autoCycleDirection == 1) -1 else 1
            // Within range the page just moves. At an end, a finite slider stays put but keeps
            // ticking.
            if (next in 0 until count) {
                viewPager.currentItem = next
            } else if (infinite && count > 1) {
                // Adding count keeps the modulo non-negative: with 5 pages, back from 0 gives
                // (-1+5)%5 = 4, and forward from 4 gives 9%5 = 4? no, 5%5 = 0.
                viewPager.currentItem = (next + count) % count
            }
            // Reposts every tick, even without a move, and reads scrollTimeInSec anew each time.
            handlerCycle.postDelayed(this, scrollTimeInSec * 1000L)
        }
    }

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setWillNotDraw(false)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                invalidate()
            }
        })
    }

    fun setSliderAdapter(adapter: RecyclerView.Adapter<*>, infinite: Boolean = true) {
        this.infinite = infinite
        viewPager.adapter = adapter
    }

    // SLIDE is the only kind here: the dots are redrawn for each page.
    fun setIndicatorAnimation(type: IndicatorAnimationType) {
    }

    fun setSliderTransformAnimation(animation: SliderAnimations) {
        // Whatever animation is passed, this clears the transformer and leaves ViewPager2's
        // default slide.
        viewPager.setPageTransformer(null)
    }

    fun setIndicatorVisibility(visible: Boolean) {
        indicatorVisible = visible
        invalidate()
    }

    /**
     * Each call registers another callback, and earlier ones stay.
     */
    fun setCurrentPageListener(listener: (Int) -> Unit) {
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                listener(position)
            }
        })
    }

    fun startAutoCycle() {
        // Dropping any pending tick first keeps repeated calls from running two cycles at once.
        handlerCycle.removeCallbacks(cycle)
        cycling = true
        handlerCycle.postDelayed(cycle, scrollTimeInSec * 1000L)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The first tick after reattaching comes a full interval later.
        if (cycling) startAutoCycle()
    }

    override fun onDetachedFromWindow() {
        // Stops the ticks while the view is off the window.
        handlerCycle.removeCallbacks(cycle)
        super.onDetachedFromWindow()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val count = viewPager.adapter?.itemCount ?: 0
        // No dots when they are hidden or when there are fewer than two pages.
        if (!indicatorVisible || count < 2) return
        val radius = 4 * resources.displayMetrics.density
        // Centres the row, whose centres are 3 radii apart: three dots with radius 8 on width 400
        // start at 400/2 - 2*8*1.5 = 176, giving centres 176, 200 and 224.
        val startX = width / 2f - (count - 1) * radius * 1.5f
        for (i in 0 until count) {
            paint.color = if (i == viewPager.currentItem) indicatorSelectedColor else indicatorUnselectedColor
            // Each dot's centre sits 3 radii above the bottom edge.
            canvas.drawCircle(startX + i * radius * 3, height - radius * 3, radius, paint)
        }
    }
}
