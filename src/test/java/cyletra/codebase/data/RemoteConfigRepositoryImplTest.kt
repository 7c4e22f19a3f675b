/*
 * Builds RemoteConfigRepositoryImpl with every mapper and a RemoteConfigService over the app's
 * Moshi, then checks its fetch state and the config it parses. The state starts Loading and
 * becomes Complete(true) after fetchAndActive and a run of the main looper. The values read
 * afterwards come from the XML defaults, which differ from the fallback where noted below. Ad
 * places are looked up by PlaceName; NONE and unknown names give an unusable NoneAdPlace.
 */
package cyletra.codebase.data

import ads.AdType
import ads.AppOpenAdPlace
import ads.BannerAdPlace
import ads.BannerType
import ads.InterstitialAdPlace
import ads.InterstitialAdTypeConfig
import ads.NoneAdPlace
import ads.PlaceName
import di.AppModule
import di.AppModuleMoshiFactory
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class RemoteConfigRepositoryImplTest {

    /** Built as DaggerApplicationComponent builds it. */
    private fun newRepository() = RemoteConfigRepositoryImpl(
        RuntimeEnvironment.getApplication(),
        AppConfigModelMapper(), PreventAdClickConfigModelMapper(), SplashScreenConfigModelMapper(),
        AdPlaceModelMapper(), BannerAdConfigModelMapper(), NativeAdConfigModelMapper(),
        InterstitialAdConfigModelMapper(), InterstitialRewardedAdConfigModelMapper(),
        RewardedAdConfigModelMapper(), AppOpenAdConfigModelMapper(), RequestConsentConfigModelMapper(),
        RemoteConfigService(AppModuleMoshiFactory.provideMoshi(AppModule()))
    )

    @Test
    fun fetchCompletesAndTheXmlDefaultsAreParsed() {
        // A fresh instance in each test, so fetch state never carries over between tests.
        val repository = newRepository()
        assertEquals(FetchState.Loading, repository.getFetchState().value)

        repository.fetchAndActive()
        // Runs the work the fetch posted to the main looper before the state is read.
        ShadowLooper.idleMainLooper()

        assertEquals(FetchState.Complete(true), repository.getFetchState().value)

        // The XML turns the intro on, where the fallback has it off.
        val appConfig = repository.getAppConfig()
        assertTrue(appConfig.isDisplayIntroApp)
        assertEquals("https://policy.example/policy.html", appConfig.linkPrivacyPolicy)
        // The XML has an interval of 30 seconds, the fallback 37.
        assertEquals(InterstitialAdTypeConfig(false, 50, 600L, 30L), repository.getInterstitialAdConfig())
        assertEquals(3600L, repository.getAppOpenAdConfig().timeInterval)
        assertEquals(AdType.Default, repository.getSplashScreenConfig().adType)
        assertEquals(6, repository.getPreventAdClickConfig().maxClicks)
        assertEquals(emptyList<String>(), repository.getAdBlockedCountries())

        val banner = repository.getAdPlace(PlaceName.ANCHORED_MAIN_BOTTOM)
        assertTrue(banner is BannerAdPlace)
        // The cast after the check lets banner-only fields such as bannerType be read.
        banner as BannerAdPlace
        assertEquals("ca-app-pub-3940256099942544/9214589741", banner.adId)
        assertEquals(BannerType.Anchored, banner.bannerType)
        assertTrue(!banner.isUnusable)

        val interstitial = repository.getAdPlace(PlaceName.ACTION_BACK_IN_SETTINGS)
        assertTrue(interstitial is InterstitialAdPlace)
        // adId is read without a cast, so it is declared on the type getAdPlace returns.
        assertEquals("ca-app-pub-3940256099942544/1033173712", interstitial.adId)
        assertTrue(repository.getAdPlace(PlaceName.APP_REOPEN) is AppOpenAdPlace)

        assertTrue(repository.getAdPlace(PlaceName.NONE) is NoneAdPlace)
        // PlaceName.find with an unknown key gives a name that maps to NoneAdPlace as well.
        assertTrue(repository.getAdPlace(PlaceName.find("no_such_place")) is NoneAdPlace)
        assertTrue(repository.getAdPlace(PlaceName.NONE).isUnusable)
    }

    @Test
    fun aSecondFetchCompletesAgain() {
        val repository = newRepository()
        repository.fetchAndActive()
        ShadowLooper.idleMainLooper()

        // A second fetch on the same instance must reach Complete(true) again after the looper
        // runs.
        repository.fetchAndActive()
        ShadowLooper.idleMainLooper()

        assertEquals(FetchState.Complete(true), repository.getFetchState().value)
    }
}
