/*
 * Two seek bars set the start and end as thousandths of the duration, which onVideoReady supplies.
 * The label shows both in seconds, and ffmpegArguments keeps that span with -ss/-to, re-encoding
 * it.
 */
package g3.videov2.module.toolsvideo.activity

import android.os.Bundle
import android.widget.SeekBar
import android.widget.TextView
import g3.videov2.module.toolsvideo.R

/**
 * Keeps the part of the video between the start and end bars (each 0..1000 of its length).
 */
open class TrimVideoActivity : BaseVideoActivity() {
    override val layoutId = R.layout.trim_video_activity
    /**
     * Stays 0 until onVideoReady, so every time reads 0.0 s before then.
     */
    private var mDuration = 0L
    private val start get() = findViewById<SeekBar>(R.id.trimVideoSeekStart)
    private val end get() = findViewById<SeekBar>(R.id.trimVideoSeekEnd)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val listener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The other bar follows, so the start never passes the end.
                if (start.progress > end.progress) (if (seekBar == start) end else start).progress = progress
                showTimes()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        }
        start.setOnSeekBarChangeListener(listener)
        end.setOnSeekBarChangeListener(listener)
    }

    override fun onVideoReady(durationMs: Long) {
        mDuration = durationMs
        showTimes()
    }

    /**
     * Progress 250 on an 8000 ms video: 8000*250/1000 = 2000 in Long math, then /1000f = 2.0 s.
     */
    private fun at(bar: SeekBar) = mDuration * bar.progress / 1000 / 1000f

    private fun showTimes() {
        findViewById<TextView>(R.id.trimVideoTvTime).text = String.format("%.1f s - %.1f s", at(start), at(end))
    }

    /**
     * Full length over kept length, with the kept span floored at 0.1 s so an empty span never
     * divides by zero. An 8 s video cut to 2 s gives 4.
     */
    override fun speed() = mDuration / 1000f / maxOf(at(end) - at(start), 0.1f)

    override fun ffmpegArguments(out: String) = arrayOf(
        "-ss", at(start).toString(), "-to", at(end).toString(), "-i", mPathIn, *VIDEO_CODEC, "-c:a", "aac", out
    )
}
