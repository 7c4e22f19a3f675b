/*
 * Maps consent request settings: unset values turn consent off, leave debug EEA off and give an
 * empty list of test device ids.
 */
package mapper

import ads.RequestConsentConfig
import cyletra.codebase.data.model.RequestConsentConfigModel
import javax.inject.Inject

/**
 * Null fields take the same values as RemoteConfigRepositoryImpl's fallback.
 */
class RequestConsentConfigModelMapper @Inject constructor() {
    fun map(model: RequestConsentConfigModel): RequestConsentConfig {
        return RequestConsentConfig(
            model.isEnable ?: false,
            model.debugIsEEA ?: false,
            model.debugListTestDeviceHashedId ?: emptyList()
        )
    }
}
