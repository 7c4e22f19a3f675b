/*
 * Immutable app-wide settings: screen display flags, the privacy policy link and an integer
 * threshold.
 */
package ads

data class AppConfig(
    val isHideNavigationBar: Boolean,
    val linkPrivacyPolicy: String,
    val showFeatureConvertMultiVideosAccordingToNumOfSuccessConvert: Int,
    val isDisplayLanguageAndIntroScreen: Boolean,
    val isDisplayIntroApp: Boolean)
