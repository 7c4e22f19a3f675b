/*
 * Maps the app-open ad settings, defaulting the delay before showing to 200 ms and the interval to
 * 3600.
 */
package mapper

import ads.AppOpenAdTypeConfig
import cyletra.codebase.data.model.AppOpenAdConfigModel
import javax.inject.Inject

/**
 * Null fields take the same values as RemoteConfigRepositoryImpl's fallback.
 */
class AppOpenAdConfigModelMapper @Inject constructor() {
    fun map(model: AppOpenAdConfigModel): AppOpenAdTypeConfig {
        return AppOpenAdTypeConfig(
            model.timeMillisDelayBeforeShow ?: 200L,
            model.timeInterval ?: 3600L
        )
    }
}
