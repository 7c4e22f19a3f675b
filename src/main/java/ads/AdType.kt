/*
 * Lists the ad formats as singleton subtypes and maps a text key back to one of them through find.
 */
package ads

sealed class AdType {

    object Banner: AdType() {
        val key = "banner"
    }
    object Native: AdType() {
        val key = "native"
    }
    object Interstitial: AdType() {
        val key = "interstitial"
    }
    object RewardedInterstitial: AdType() {
        val key = "rewarded_interstitial"
    }
    object Rewarded: AdType() {
        val key = "rewarded"
    }

    object AppOpen: AdType() {
        val key = "app_open"
    }

    object None: AdType() {
        /**
         * None's key is private and find never compares against it, so find reaches None only
         * through its else branch.
         */
        private val key = ""
    }

    /**
     * The splash's "no specific type" fallback. It has no key, so find never returns it.
     */
    object Default: AdType()

    companion object Finder {
        /**
         * Matching is exact and case-sensitive, so a key such as "Banner" returns None, which
         * isUnusable then reports as unusable.
         */
        fun find(key: String): AdType {
            return when(key) {
                Banner.key -> Banner
                Native.key -> Native
                Interstitial.key -> Interstitial
                RewardedInterstitial.key -> RewardedInterstitial
                Rewarded.key -> Rewarded
                AppOpen.key -> AppOpen
                else -> None
            }
        }
    }
}
