package ads.manager

import ads.AdPlace
import ads.AppConfig
import ads.AppOpenAdTypeConfig
import ads.InterstitialAdTypeConfig
import ads.PlaceName
import ads.PreventAdClickConfig
import ads.RequestConsentConfig
import ads.RewardedAdTypeConfig
import ads.RewardedInterstitialAdTypeConfig
import ads.SplashScreenConfig
import cyletra.codebase.data.FetchState
import kotlinx.coroutines.flow.StateFlow

/**
 * Remote settings as domain objects; every getter gives fixed defaults until a fetch succeeds.
 * String list A holds the countries where ads are blocked, B the languages/countries that skip the
 * intro, C those that get it.
 */
interface RemoteConfigRepository {
    fun getFetchState(): StateFlow<FetchState>
    fun getAppConfig(): AppConfig
    fun getPreventAdClickConfig(): PreventAdClickConfig
    fun getSplashScreenConfig(): SplashScreenConfig
    fun getAdPlace(adPlaceName: PlaceName): AdPlace
    fun getRequestConsentConfig(): RequestConsentConfig
    fun getAdBlockedCountries(): List<String>
    fun getIntroExcludedList(): List<String>
    fun getIntroIncludedList(): List<String>
    fun getRewardedAdConfig(): RewardedAdTypeConfig
    fun getAppOpenAdConfig(): AppOpenAdTypeConfig
    fun getInterstitialAdConfig(): InterstitialAdTypeConfig
    fun getRewardedInterstitialAdConfig(): RewardedInterstitialAdTypeConfig

    /**
     * Starts a fetch; getFetchState turns Complete on its result or after a 10-second timeout.
     */
    fun fetchAndActive()
}
