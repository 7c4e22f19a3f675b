/*
 * Process-wide gate for interstitials: shouldBlock() is true during the cooldown after
 * markLastAdTime() or once the session's impression count reaches adsPerSession. minIntervalMillis
 * starts at 0, so there is no cooldown until setMinInterval() runs. startSessionTimer() opens a
 * session, and its CountDownTimer zeroes the impression count when it finishes.
 */
package ads.holder

import android.os.CountDownTimer
import ads.InterstitialAdTypeConfig
import cyletra.codebase.TimeProvider

object InterstitialAdLimiter {
    private var lastAdTime: Long = 0

    private var sessionStartTime: Long = 0
    private var impressionCount: Int = 0
    private var sessionTimer: CountDownTimer? = null
    private var minIntervalMillis: Long = 0L

    fun shouldBlock(interstitialAdConfig: InterstitialAdTypeConfig): Boolean {
        return isInCooldown() || isImpressionLimitReached(interstitialAdConfig)
    }

    fun setMinInterval(interstitialAdConfig: InterstitialAdTypeConfig) {
        // timeInterval is read as seconds, so 30 gives a 30,000 ms cooldown.
        minIntervalMillis = (interstitialAdConfig.timeInterval) * 1000L
    }

    private fun isInCooldown(): Boolean {
        return TimeProvider.currentTime() - lastAdTime < minIntervalMillis
    }

    fun markLastAdTime() {
        lastAdTime = TimeProvider.currentTime()
    }

    private fun isImpressionLimitReached(interstitialAdConfig: InterstitialAdTypeConfig): Boolean {
        return impressionCount >= interstitialAdConfig.adsPerSession
    }

    fun startSessionTimer(timePerSession: Long) {
        // A call is ignored while a session runs; resetSession() clears sessionStartTime so the
        // next call starts a new session.
        if (sessionStartTime != 0L) return
        sessionStartTime = TimeProvider.currentTime()

        sessionTimer?.cancel()
        sessionTimer = null
        // Start a timer to reset after session duration
        sessionTimer = SessionTimer(1000 * timePerSession)
        sessionTimer?.start()

    }

    class SessionTimer(
        millisInFuture: Long
    ) : CountDownTimer(millisInFuture, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
        }
        override fun onFinish() {
            InterstitialAdLimiter.resetSession()
        }
    }

    private fun resetSession() {
        sessionStartTime = 0
        impressionCount = 0
    }

    fun incrementImpressions() {
        impressionCount++
    }
}
