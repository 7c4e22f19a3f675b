/*
 * Maps interstitial settings. When unset, waiting for load is off, 50 ads are allowed per session,
 * the session is 600 and the interval 37, in the model's units.
 */
package mapper

import ads.InterstitialAdTypeConfig
import cyletra.codebase.data.model.InterstitialAdConfigModel
import javax.inject.Inject

/**
 * Null fields take the same values as RemoteConfigRepositoryImpl's fallback.
 */
class InterstitialAdConfigModelMapper @Inject constructor() {
    fun map(model: InterstitialAdConfigModel): InterstitialAdTypeConfig {
        return InterstitialAdTypeConfig(
            model.isWaitLoadToShow ?: false,
            model.adsPerSession ?: 50,
            model.timePerSession ?: 600L,
            model.timeInterval ?: 37L
        )
    }
}
