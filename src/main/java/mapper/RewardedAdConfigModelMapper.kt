/*
 * Maps the rewarded ad model to its config, with the wait-for-load flag defaulting to false when
 * the model lacks it.
 */
package mapper

import ads.RewardedAdTypeConfig
import cyletra.codebase.data.model.RewardedAdConfigModel
import javax.inject.Inject

/**
 * A null field takes the same value as RemoteConfigRepositoryImpl's fallback.
 */
class RewardedAdConfigModelMapper @Inject constructor() {
    fun map(model: RewardedAdConfigModel): RewardedAdTypeConfig {
        return RewardedAdTypeConfig(model.isWaitLoadToShow ?: false)
    }
}
