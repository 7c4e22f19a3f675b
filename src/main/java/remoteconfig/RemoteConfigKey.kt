/*
 * Names each Remote Config parameter. key holds the exact parameter string the service looks up,
 * so that string, not the constant name, must match the remote setup.
 */
package remoteconfig

/**
 * Remote Config keys read by RemoteConfigService; the defaults are in res/xml/remote_config_defaults.xml.
 *
 * The three string lists hold ISO codes:
 * - StringListA: countries where ads are blocked;
 * - StringListB: languages/countries that skip the intro;
 * - StringListC: languages/countries that get the intro.
 */
enum class RemoteConfigKey(val key: String) {
    StringListA("string_list_a"),
    StringListB("string_list_b"),
    StringListC("string_list_c"),
    AppConfig("app_config"),
    AppOpenAdConfig("app_open_ad_config"),
    /**
     * The three ad place lists sit under separate keys, like the three string lists above.
     */
    AdPlaceListA("ad_place_list_a"),
    AdPlaceListB("ad_place_list_b"),
    AdPlaceListC("ad_place_list_c"),
    InterstitialAdConfig("interstitial_ad_config"),
    PreventAdClickConfig("prevent_ad_click_config"),
    RequestConsentConfig("request_consent_config"),
    RewardedAdConfig("rewarded_ad_config"),
    RewardedInterstitialAdConfig("rewarded_interstitial_ad_config"),
    SplashScreenConfig("splash_screen_config")
}
