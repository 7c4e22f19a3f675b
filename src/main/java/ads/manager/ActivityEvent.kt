/*
 * Events of full-screen ads, each tagged with the PlaceName it belongs to, so that a screen
 * collecting the shared stream can keep only its own place.
 */
package ads.manager

import ads.AdPlace
import ads.PlaceName

/**
 * Full-screen flow. Every show request ends with ActionEvent for its place, shown or not: the
 * screen continues its navigation on it.
 */
sealed class ActivityEvent {
    abstract val placeName: PlaceName

    data class ActionEvent(override val placeName: PlaceName) : ActivityEvent()

    data class FullScreenDismissed(
        override val placeName: PlaceName,
        val isEarnedReward: Boolean,
        val amount: Int
    ) : ActivityEvent()

    data class FullScreenLoaded(override val placeName: PlaceName) : ActivityEvent()

    data class FullScreenLoadFailed(override val placeName: PlaceName) : ActivityEvent()

    data class FullScreenShowing(val adPlace: AdPlace) : ActivityEvent() {
        /**
         * A getter, so placeName is always the current place of adPlace and is not stored
         * separately.
         */
        override val placeName get() = adPlace.placeName
    }

    data class FullScreenShown(override val placeName: PlaceName) : ActivityEvent()
}
