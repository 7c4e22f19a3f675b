/*
 * Ticks run as one Runnable on the main looper's Handler. start() resets the remaining time and
 * calls resume(), which fixes an end time from elapsedRealtime and posts the tick.
 */
package timer

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * A count-down on the main looper, like android.os.CountDownTimer, that can be paused: cancel()
 * stops the ticks and keeps the time left, resume() goes on from there.
 */
abstract class CountDownTimer(private val millisInFuture: Long, private val countDownInterval: Long) {
    private val handler = Handler(Looper.getMainLooper())
    private var stopTimeInFuture = 0L
    private var millisLeft = millisInFuture

    var isRunning = false
        private set

    var isPaused = false
        private set

    abstract fun onTick(millisUntilFinished: Long)

    abstract fun onFinish()

    fun start(): CountDownTimer {
        millisLeft = millisInFuture
        return resume()
    }

    fun resume(): CountDownTimer {
        isPaused = false
        isRunning = true
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisLeft
        // Removing the tick first keeps a single tick chain, even if resume() is called while the
        // timer is running.
        handler.removeCallbacks(tick)
        handler.post(tick)
        return this
    }

    fun cancel() {
        if (isRunning) {
            // Only a running timer saves its remainder, so a second cancel(), or one after
            // finishing, leaves millisLeft alone.
            millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime()
            isPaused = true
        }
        isRunning = false
        handler.removeCallbacks(tick)
    }

    private val tick = object : Runnable {
        override fun run() {
            if (!isRunning) return
            val left = stopTimeInFuture - SystemClock.elapsedRealtime()
            if (left <= 0) {
                isRunning = false
                onFinish()
                return
            }
            val tickStart = SystemClock.elapsedRealtime()
            onTick(left)
            // onTick may have cancelled the timer.
            if (!isRunning) return
            // The time onTick took is subtracted, and the wait is clamped to what is left. With an
            // interval of 1000 and an onTick of 150 ms, the wait is 850; with 300 left, the wait
            // is 300, so the finish comes on time.
            val delay = countDownInterval - (SystemClock.elapsedRealtime() - tickStart)
            handler.postDelayed(this, delay.coerceIn(0, left))
        }
    }
}
