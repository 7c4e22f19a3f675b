/*
 * Passes the model to a fresh AdPlaceModelMapper on each call, so results equal that mapper's,
 * including NoneAdPlace for non-banner types.
 */
package mapper

import ads.AdPlace
import cyletra.codebase.data.model.AdPlaceModel
import javax.inject.Inject

/**
 * Banner places go through AdPlaceModelMapper like the others; RemoteConfigRepositoryImpl holds
 * this one but does not call it.
 */
class BannerAdConfigModelMapper @Inject constructor() {
    fun map(model: AdPlaceModel): AdPlace {
        return AdPlaceModelMapper().map(model)
    }
}
