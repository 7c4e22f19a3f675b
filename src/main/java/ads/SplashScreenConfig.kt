package ads

/**
 * Splash timing in seconds (retryFixedDelay in milliseconds); adType is AdType.Default when the
 * config names no specific type.
 */
data class SplashScreenConfig(
    val maxTimeToWaitAppOpenAd: Long,
    val timeSkipAppOpenAdWhenNotAvailable: Long,
    val adType: AdType,
    val minTimeWaitProgressBeforeShowAd: Long,
    val isEnableRetry: Boolean,
    val maxRetryCount: Int,
    val retryFixedDelay: Long,
    val isLoadBeforeEuConsent: Boolean
)
