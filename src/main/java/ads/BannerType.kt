/*
 * Banner layouts, where find returns Anchored only for the exact key "anchored" and Inline for
 * every other key, including an empty one.
 */
package ads

sealed class BannerType {
    object Inline: BannerType() {
        private val key = "inline"
    }

    object Anchored : BannerType() {
        val key = "anchored"
    }

    companion object Finder {
        fun find(key: String): BannerType {
            return when (key) {
                Anchored.key -> Anchored
                else -> Inline
            }
        }
    }
}
