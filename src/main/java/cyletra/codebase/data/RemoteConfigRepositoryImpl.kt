/*
 * Serves app and ad settings from a remote config service, mapping each raw model through its own
 * mapper. When the service returns null, it falls back to fixed defaults. fetchAndActive starts a
 * fetch and publishes progress through a StateFlow of FetchState. The state is Loading first, then
 * Complete from whichever finishes first: the fetch callback or a 10-second timeout coroutine. The
 * initialFetchDone flag is shared by those two paths, so only the first one sets the state. Ad
 * places are found by name across three service lists merged in a fixed order.
 */
package cyletra.codebase.data

import android.content.Context
import android.widget.Toast
import ads.AdPlace
import ads.AdType
import ads.AppConfig
import ads.AppOpenAdTypeConfig
import ads.InterstitialAdTypeConfig
import ads.NoneAdPlace
import ads.PlaceName
import ads.PreventAdClickConfig
import ads.RequestConsentConfig
import ads.RewardedAdTypeConfig
import ads.RewardedInterstitialAdTypeConfig
import ads.SplashScreenConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import mapper.AdPlaceModelMapper
import mapper.AppConfigModelMapper
import mapper.AppOpenAdConfigModelMapper
import mapper.BannerAdConfigModelMapper
import mapper.InterstitialAdConfigModelMapper
import mapper.InterstitialRewardedAdConfigModelMapper
import mapper.NativeAdConfigModelMapper
import mapper.PreventAdClickConfigModelMapper
import mapper.RequestConsentConfigModelMapper
import mapper.RewardedAdConfigModelMapper
import mapper.SplashScreenConfigModelMapper
import ads.manager.RemoteConfigRepository
import cyletra.codebase.ConnectivityChecker
import cyletra.codebase.data.model.AdPlaceModel
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RemoteConfigRepositoryImpl @Inject constructor(
    applicationContext: Context,
    private val appConfigModelMapper: AppConfigModelMapper,
    private val preventAdClickConfigModelMapper: PreventAdClickConfigModelMapper,
    private val splashScreenConfigModelMapper: SplashScreenConfigModelMapper,
    private val adPlaceModelMapper: AdPlaceModelMapper,
    private val bannerAdConfigModelMapper: BannerAdConfigModelMapper,
    private val nativeAdConfigModelMapper: NativeAdConfigModelMapper,
    private val interstitialAdConfigModelMapper: InterstitialAdConfigModelMapper,
    private val interstitialRewardedAdConfigModelMapper: InterstitialRewardedAdConfigModelMapper,
    private val rewardedAdConfigModelMapper: RewardedAdConfigModelMapper,
    private val appOpenAdConfigModelMapper: AppOpenAdConfigModelMapper,
    private val requestConsentConfigModelMapper: RequestConsentConfigModelMapper,
    private val remoteConfigService: RemoteConfigService
) : RemoteConfigRepository {
    private val context = applicationContext
    /**
     * The Main dispatcher runs the timeout toast and its state update on the main thread.
     * SupervisorJob keeps a failing child from cancelling the scope, so later fetches can still
     * launch timeouts.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Reset to false by each fetchAndActive call. Whichever of the callback or the timeout runs
     * first sets Complete, and the other then leaves the state alone.
     */
    private var initialFetchDone = false
    private val fetchState: MutableStateFlow<FetchState> =
        MutableStateFlow(FetchState.Loading)

    /**
     * Read-only view of fetchState, so callers can observe the state but not set it.
     */
    private val stateFlow: StateFlow<FetchState> =
        fetchState.asStateFlow()

    override fun getFetchState(): StateFlow<FetchState> {
        return stateFlow
    }

    override fun getAppConfig(): AppConfig {
        // Each config getter follows this pattern. A null from the service returns hard-coded
        // defaults without calling the mapper.
        val config = remoteConfigService.getAppConfig()
            ?: return AppConfig(false, "https://policy.example/policy.html", 1, false, false)
        return appConfigModelMapper.map(config)
    }

    override fun getPreventAdClickConfig(): PreventAdClickConfig {
        val config = remoteConfigService.getPreventAdClickConfig()
            ?: return PreventAdClickConfig(6, 120L, 1800L)
        return preventAdClickConfigModelMapper.map(config)
    }

    override fun getSplashScreenConfig(): SplashScreenConfig {
        val config = remoteConfigService.getSplashScreenConfig()
            ?: return SplashScreenConfig(30L, 5L, AdType.Default, 5L, true, 10, 1000L, true)
        return splashScreenConfigModelMapper.map(config)
    }

    override fun getAdPlace(adPlaceName: PlaceName): AdPlace {
        // Only the first place with a matching name is returned, so the list order in getAdPlaces
        // decides duplicates. A name with no match gives a NoneAdPlace rather than null.
        return getAdPlaces().firstOrNull { it.placeName == adPlaceName }
            ?: NoneAdPlace()
    }

    override fun getRequestConsentConfig(): RequestConsentConfig {
        val config = remoteConfigService.getRequestConsentConfig() ?: return RequestConsentConfig(false, false, emptyList())
        return requestConsentConfigModelMapper.map(config)
    }

    override fun getAdBlockedCountries(): List<String> {
        // These string lists come straight from the service, with no mapping and no default.
        return remoteConfigService.getStringListA()
    }

    override fun getIntroExcludedList(): List<String> {
        return remoteConfigService.getStringListB()
    }

    override fun getIntroIncludedList(): List<String> {
        return remoteConfigService.getStringListC()
    }

    override fun getRewardedAdConfig(): RewardedAdTypeConfig {
        val config = remoteConfigService.getRewardedAdConfig() ?: return RewardedAdTypeConfig(false)
        return rewardedAdConfigModelMapper.map(config)
    }

    override fun getAppOpenAdConfig(): AppOpenAdTypeConfig {
        val config = remoteConfigService.getAppOpenAdConfig() ?: return AppOpenAdTypeConfig(200L, 3600L)
        return appOpenAdConfigModelMapper.map(config)
    }

    override fun getInterstitialAdConfig(): InterstitialAdTypeConfig {
        val config = remoteConfigService.getInterstitialAdConfig() ?: return InterstitialAdTypeConfig(false, 50, 600L, 37L)
        return interstitialAdConfigModelMapper.map(config)
    }

    override fun getRewardedInterstitialAdConfig(): RewardedInterstitialAdTypeConfig {
        val config = remoteConfigService.getRewardedInterstitialAdConfig() ?: return RewardedInterstitialAdTypeConfig(false)
        return interstitialRewardedAdConfigModelMapper.map(config)
    }

    override fun fetchAndActive() {
        // Resetting both values lets this fetch report a fresh Complete, even if an earlier one
        // already did.
        fetchState.value = FetchState.Loading
        initialFetchDone = false
        // An earlier fetch's timeout must not end this one.
        scope.coroutineContext.cancelChildren()
        remoteConfigService.fetchRemoteConfig { isSuccess ->
            if (isSuccess && ConnectivityChecker.isConnected(context)) {
                // Shown only for a fetch that succeeded while the device is connected.
                Toast.makeText(context, "fetch RemoteConfig Successfully!", Toast.LENGTH_SHORT).show()
            }
            // Only the first result after the reset updates the state. A callback that arrives
            // after the timeout has already reported failure changes nothing.
            if(!initialFetchDone) {
                fetchState.value = FetchState.Complete(isSuccess)
            }
            // Set after the check so the pending timeout sees that a result arrived and stays
            // silent.
            initialFetchDone = true
        }

        // Reports a failed fetch if no result has arrived after 10 seconds
        scope.launch {
            delay(10000L)
            // Still false after 10 seconds means no callback came. The fetch is then reported as
            // failed whether or not the device is online; the toast appears only when it is
            // online.
            if(!initialFetchDone) {
                if (ConnectivityChecker.isConnected(context)) {
                    Toast.makeText(context, "fetch RemoteConfig Timeout!", Toast.LENGTH_SHORT).show()
                }
                fetchState.value = FetchState.Complete(false)
            }
            // Marks the fetch as done, so a late callback cannot overwrite the failure state.
            initialFetchDone = true
        }
    }

    /**
     * Merges list B, then A, then C. Because getAdPlace takes the first match, a place named in B
     * hides one with the same name in A or C.
     */
    fun getAdPlaces(): List<AdPlace> {
        val adPlaces = mutableListOf<AdPlaceModel>()
        adPlaces.addAll(remoteConfigService.getAdPlaceListB())
        adPlaces.addAll(remoteConfigService.getAdPlaceListA())
        adPlaces.addAll(remoteConfigService.getAdPlaceListC())
        // Each model is converted by adPlaceModelMapper, keeping the merged order.
        return adPlaces.toList().map { adPlaceModelMapper.map(it) }
    }

    companion object
}
