package ads.holder

import ads.AdPlace

/**
 * Common state for every ad format; clear() resets loading, used and impressionCount. showing is
 * true while the ad is on screen; pendingShow makes the load callback show the ad at once.
 */
sealed class AdHolder {
    var loading: Boolean = false
    var expired: Boolean = false
    var used: Boolean = false
    var impressionCount: Int = 0
    var showing: Boolean = false
    var pendingShow: Boolean = false
    abstract var adPlace: AdPlace
    abstract fun clear()
}
