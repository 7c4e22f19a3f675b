/*
 * Maps a configured template key to a slot size. Each object carries its width and height, and
 * Finder.find compares the key with the key of each native object, falling back to Inline.
 */
package ads

/**
 * Slot size in dp: Inline is a standard 320x50 banner, the others one per native template.
 */
sealed class BannerNativeSize(val width: Int, val height: Int) {
    object Inline: BannerNativeSize(320, 50) {
        /**
         * This key is private and find never tests it, so the text "inline" also reaches the else
         * branch.
         */
        private val key = "inline"
    }
    object Small: BannerNativeSize(360, 100) {
        val key = "small"
    }
    object SmallCtaRight: BannerNativeSize(360, 80) {
        val key = "small_cta_right"
    }
    object SmallCtaTop: BannerNativeSize(360, 120) {
        val key = "small_cta_top"
    }
    object SmallForPopup: BannerNativeSize(300, 100) {
        val key = "small_for_popup"
    }
    object SmallLong: BannerNativeSize(360, 140) {
        val key = "small_long"
    }

    companion object Finder {
        /**
         * Any key that names no native template, even an unknown one, yields Inline.
         */
        fun find(key: String): BannerNativeSize {
            // Matching is exact and case-sensitive, so "Small" gives Inline rather than Small.
            return when (key) {
                Small.key -> Small
                SmallCtaRight.key -> SmallCtaRight
                SmallCtaTop.key -> SmallCtaTop
                SmallForPopup.key -> SmallForPopup
                SmallLong.key -> SmallLong
                else -> Inline
            }
        }
    }
}
