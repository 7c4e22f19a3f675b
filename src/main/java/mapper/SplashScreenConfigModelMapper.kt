/*
 * Maps splash screen settings. Unset fields default to a 30 wait for the app-open ad, 5 before
 * skipping it and 5 of minimum progress. Retries are on, up to 10 at a fixed 1000 delay, and
 * loading before EU consent is on.
 */
package mapper

import ads.AdType
import ads.SplashScreenConfig
import cyletra.codebase.data.model.SplashScreenConfigModel
import javax.inject.Inject

/**
 * Null fields take the same values as RemoteConfigRepositoryImpl's fallback; a missing or unknown
 * ad_type gives AdType.Default.
 */
class SplashScreenConfigModelMapper @Inject constructor() {
    fun map(model: SplashScreenConfigModel): SplashScreenConfig {
        return SplashScreenConfig(
            model.maxTimeToWaitAppOpenAd ?: 30L,
            model.timeSkipAppOpenAdWhenNotAvailable ?: 5L,
            AdType.find(model.adType.orEmpty()).takeUnless { it is AdType.None } ?: AdType.Default,
            model.minTimeWaitProgressBeforeShowAd ?: 5L,
            model.isEnableRetry ?: true,
            model.maxRetryCount ?: 10,
            model.retryFixedDelay ?: 1000L,
            model.isLoadBeforeEuConsent ?: true
        )
    }
}
