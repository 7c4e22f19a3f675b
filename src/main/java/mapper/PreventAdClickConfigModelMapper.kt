/*
 * Maps ad click limits. Unset fields default to 6 clicks per session, a session of 120, and 1800
 * of ads disabled once the limit is reached.
 */
package mapper

import ads.PreventAdClickConfig
import cyletra.codebase.data.model.PreventAdClickConfigModel
import javax.inject.Inject

/**
 * Null fields take the same values as RemoteConfigRepositoryImpl's fallback.
 */
class PreventAdClickConfigModelMapper @Inject constructor() {
    fun map(model: PreventAdClickConfigModel): PreventAdClickConfig {
        return PreventAdClickConfig(
            model.maxAdClickPerSession ?: 6,
            model.timePerSession ?: 120L,
            model.timeDisableAdsWhenReachedMaxAdClick ?: 1800L
        )
    }
}
