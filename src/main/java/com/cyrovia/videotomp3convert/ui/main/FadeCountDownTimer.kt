/*
 * Fades the audio cutter activity's volume by one step on each countdown tick.
 */
package com.cyrovia.videotomp3convert.ui.main

import android.os.CountDownTimer

class FadeCountDownTimer(
    private val fadeMode: Int,
    private val activity: AudioCutterActivity,
    private val volumeStep: Float,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        // Mode 0 raises volume unless a fade-out runs; any other case cancels the activity's timer
        // when playback isn't followed, or else lowers volume unless a fade-in runs.
        when {
            fadeMode == 0 && !activity.isFadeOutRunning -> {
                activity.raiseVolumeBy(volumeStep)
            }
            !activity.isFollowingPlayback -> activity.fadeTimer!!.cancel()
            !activity.isFadeInRunning -> activity.lowerVolumeBy(volumeStep)
        }

    }

    override fun onFinish() = Unit
}
