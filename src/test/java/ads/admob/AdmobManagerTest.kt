/*
 * Robolectric tests of AdmobManager, wired to a real config repository, real preferences and an
 * online device. Each test starts collecting one of the manager's event flows, makes a request for
 * a place, and idles the main looper so the SDK callbacks run. It then checks which events came
 * and in what order. A separate test fills each small native template view twice and checks that
 * nothing from the first ad is left behind.
 */
package ads.admob

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.TextView
import ads.PlaceName
import ads.manager.ActivityEvent
import ads.manager.AdEvent
import ads.manager.ConsentEvent
import com.cyrovia.videotomp3convert.R
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import cyletra.codebase.AppPreferences
import cyletra.codebase.customviews.ads.NativeSmallCtaRightTemplateView
import cyletra.codebase.customviews.ads.NativeSmallCtaTopTemplateView
import cyletra.codebase.customviews.ads.NativeSmallForPopupTemplateView
import cyletra.codebase.customviews.ads.NativeSmallLongTemplateView
import cyletra.codebase.customviews.ads.NativeSmallTemplateView
import cyletra.codebase.data.RemoteConfigRepositoryImpl
import cyletra.codebase.data.RemoteConfigService
import di.AppModule
import di.AppModuleMoshiFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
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
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class AdmobManagerTest {
    /**
     * Unconfined runs each collector on the calling thread until it first suspends, so collection
     * is already running before the request and every event is appended at once. tearDown cancels
     * the scope so collectors do not outlive the test.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined)
    private lateinit var manager: AdmobManager
    private lateinit var activity: Activity

    /** Joined as DaggerApplicationComponent joins them, with the fetched defaults. */
    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        val repository = RemoteConfigRepositoryImpl(
            context,
            AppConfigModelMapper(), PreventAdClickConfigModelMapper(), SplashScreenConfigModelMapper(),
            AdPlaceModelMapper(), BannerAdConfigModelMapper(), NativeAdConfigModelMapper(),
            InterstitialAdConfigModelMapper(), InterstitialRewardedAdConfigModelMapper(),
            RewardedAdConfigModelMapper(), AppOpenAdConfigModelMapper(), RequestConsentConfigModelMapper(),
            RemoteConfigService(AppModuleMoshiFactory.provideMoshi(AppModule()))
        )
        repository.fetchAndActive()
        // Runs whatever the fetch posted to the main looper, so the manager is built on settled
        // config.
        ShadowLooper.idleMainLooper()
        // The device is online, so requests reach the SDK.
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        manager = AdmobManager(context, repository, AppPreferences(context))
        // setup() drives the activity through create, start and resume, so the ad calls get a
        // live, resumed activity.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() = scope.cancel()

    @Test
    fun bannerRequestEndsInLoadFailedForItsPlace() {
        val events = mutableListOf<AdEvent>()
        // Collection starts before the request so that no event emitted during loadBannerOrNative
        // is missed.
        scope.launch { manager.observeBannerEvents().collect { events.add(it) } }

        manager.loadBannerOrNative(activity, PlaceName.ANCHORED_MAIN_BOTTOM)
        // Runs the callbacks posted to the main looper; after this the list holds the whole
        // sequence.
        ShadowLooper.idleMainLooper()

        // The slot is sized first (the request went out), then the stand-in answers no fill.
        assertTrue(events.toString(), events.first() is AdEvent.AdSizeChanged)
        // The failure carries the place it was requested for, so observers can tell slots apart.
        assertEquals(AdEvent.AdLoadFailed(PlaceName.ANCHORED_MAIN_BOTTOM), events.last())
    }

    @Test
    fun fullScreenRequestEndsInActionEventForItsPlace() {
        val events = mutableListOf<ActivityEvent>()
        scope.launch { manager.observeFullScreenEvents().collect { events.add(it) } }

        manager.showFullScreen(activity, PlaceName.ACTION_CLICK_ITEM_VIDEO)
        // ActionEvent lets the caller go on at once. FullScreenLoadFailed must come last, and
        // isAnyAdShowing stays false because nothing was shown.
        ShadowLooper.idleMainLooper()

        // The place does not wait for the load: the screen goes on, and the load then fails.
        assertTrue(events.contains(ActivityEvent.ActionEvent(PlaceName.ACTION_CLICK_ITEM_VIDEO)))
        assertEquals(ActivityEvent.FullScreenLoadFailed(PlaceName.ACTION_CLICK_ITEM_VIDEO), events.last())
        assertEquals(false, manager.isAnyAdShowing())
    }

    @Test
    fun consentFormThatFailsToLoadStillCompletes() {
        val events = mutableListOf<ConsentEvent>()
        scope.launch { manager.observeConsentEvents().collect { events.add(it) } }

        // Outside the EEA no form is available, so loading one fails.
        manager.displayConsentForm(activity, false)
        // The failed form load produces no event of its own: Completed must be the one and only
        // event.
        ShadowLooper.idleMainLooper()

        assertEquals(listOf(ConsentEvent.Completed), events)
    }

    @Test
    fun requestWithoutConsentAsksForRestrictedProcessing() {
        // With no consent stored, createAdRequest must put rdp = 1 into the AdMobAdapter extras
        // bundle.
        val extras = manager.createAdRequest().getNetworkExtrasBundle(AdMobAdapter::class.java)
        assertEquals(1, extras.getInt("rdp"))
    }

    @Test
    fun reusedNativeTemplateKeepsNoEarlierBody() {
        // An anonymous NativeAd that fills only the fields the templates read. body is the value
        // under test, and destroy does nothing.
        fun ad(body: String?) = object : NativeAd() {
            override fun getHeadline() = "Headline"
            override fun getBody() = body
            override fun getCallToAction() = "Open"
            override fun getIcon(): Image? = null
            override fun destroy() {}
        }
        // Each template gets an ad with a body and then one without, on the same view, as happens
        // when a slot is filled again.
        listOf(
            NativeSmallCtaRightTemplateView(activity), NativeSmallCtaTopTemplateView(activity),
            NativeSmallForPopupTemplateView(activity), NativeSmallLongTemplateView(activity),
            NativeSmallTemplateView(activity),
        ).forEach { view ->
            view.setNativeAd(ad("Earlier body"))
            view.setNativeAd(ad(null))
            // An empty text and a null bodyView show that the second ad cleared what the first one
            // set.
            assertEquals("", view.findViewById<TextView>(R.id.body).text.toString())
            assertNull(view.findViewById<NativeAdView>(R.id.nativeAdView).bodyView)
        }
    }
}
