package ads.holder

import ads.AdPlace

/**
 * Common state for every ad format; clear() resets loading, used and impressionCount.
 */
sealed class AdHolder {
    var loading: Boolean = false
    var expired: Boolean = false
    var used: Boolean = false
    var impressionCount: Int = 0
    abstract var adPlace: AdPlace
    abstract fun clear()
}
