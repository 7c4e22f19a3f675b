/*
 * App-open ad events, each carrying the PlaceName it belongs to, so that collectors can match them
 * to the place they asked for.
 */
package ads.manager

import ads.PlaceName

/**
 * App-open ad flow of AppOpenAdManager.
 */
sealed class AppOpenEvent {
    abstract val placeName: PlaceName

    data class NotValid(override val placeName: PlaceName) : AppOpenEvent()
    data class Dismissed(override val placeName: PlaceName) : AppOpenEvent()
    data class Loaded(override val placeName: PlaceName) : AppOpenEvent()
    data class Showing(override val placeName: PlaceName) : AppOpenEvent()
}
