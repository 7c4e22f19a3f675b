/*
 * Maps the app config model to AppConfig: boolean flags default to false, the privacy link falls
 * back to a fixed address, and the multi-video convert setting passes through unchanged.
 */
package mapper

import ads.AppConfig
import cyletra.codebase.data.model.AppConfigModel
import javax.inject.Inject

/**
 * Null fields take the same values as RemoteConfigRepositoryImpl's fallback.
 */
class AppConfigModelMapper @Inject constructor() {
    fun map(model: AppConfigModel): AppConfig {
        return AppConfig(
            model.isHideNavigationBar ?: false,
            model.linkPrivacyPolicy ?: "https://policy.example/policy.html",
            model.showFeatureConvertMultiVideosAccordingToNumOfSuccessConvert,
            model.isDisplayLanguageAndIntroScreen ?: false,
            model.isDisplayIntroApp ?: false
        )
    }
}
