/*
 * Maps the rewarded interstitial model to its config, with the single wait-for-load flag
 * defaulting to false when the model lacks it.
 */
package mapper

import ads.RewardedInterstitialAdTypeConfig
import cyletra.codebase.data.model.RewardedInterstitialAdConfigModel
import javax.inject.Inject

/**
 * A null field takes the same value as RemoteConfigRepositoryImpl's fallback.
 */
class InterstitialRewardedAdConfigModelMapper @Inject constructor() {
    fun map(model: RewardedInterstitialAdConfigModel): RewardedInterstitialAdTypeConfig {
        return RewardedInterstitialAdTypeConfig(model.isWaitLoadToShow ?: false)
    }
}
