/*
 * Fills four SettingActivity fields, adsManager, appOpenAdManager, appPreferences and
 * remoteConfigRepository, from providers captured by create. It takes the same four dependency
 * types in the same order as MainActivityMembersInjector, but targets SettingActivity.
 * injectMembers asks each provider on every call and routes each value through its public static
 * setter.
 */
package com.cyrovia.videotomp3convert.ui.main;

import dagger.MembersInjector;

import javax.inject.Provider;

import ads.manager.AdsManager;
import ads.manager.RemoteConfigRepository;

import cyletra.codebase.AppPreferences;
import cyletra.codebase.admob.AppOpenAdManager;

public final class SettingActivityMembersInjector implements MembersInjector<SettingActivity> {
  @Override
  public void injectMembers(SettingActivity instance) {
    // Writes go in a fixed order; if, say, the AppOpenAdManager provider throws, only adsManager
    // has been set.
    injectAdsManager(instance, adsManagerProvider.get());
    injectAppOpenAdManager(instance, appOpenAdManagerProvider.get());
    injectAppPreferences(instance, appPreferencesProvider.get());
    injectRemoteConfigRepository(instance, remoteConfigRepositoryProvider.get());
  }

  public static MembersInjector<SettingActivity> create(Provider<AdsManager> adsManagerProvider,
      Provider<AppOpenAdManager> appOpenAdManagerProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<RemoteConfigRepository> remoteConfigRepositoryProvider) {
    return new SettingActivityMembersInjector(adsManagerProvider, appOpenAdManagerProvider, appPreferencesProvider, remoteConfigRepositoryProvider);
  }

  public static void injectAdsManager(SettingActivity instance, AdsManager adsManager) {
    instance.adsManager = adsManager;
  }

  public static void injectAppOpenAdManager(SettingActivity instance,
      AppOpenAdManager appOpenAdManager) {
    instance.appOpenAdManager = appOpenAdManager;
  }

  public static void injectAppPreferences(SettingActivity instance, AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }

  /**
   * Like the other setters, a direct assignment with no null check, and a second call replaces the
   * earlier value.
   */
  public static void injectRemoteConfigRepository(SettingActivity instance,
      RemoteConfigRepository remoteConfigRepository) {
    instance.remoteConfigRepository = remoteConfigRepository;
  }

  private final Provider<AdsManager> adsManagerProvider;

  private final Provider<AppOpenAdManager> appOpenAdManagerProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<RemoteConfigRepository> remoteConfigRepositoryProvider;

  /**
   * Private; only create builds an instance, and the providers are stored unchecked until
   * injectMembers calls get.
   */
  private SettingActivityMembersInjector(Provider<AdsManager> adsManagerProvider,
      Provider<AppOpenAdManager> appOpenAdManagerProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<RemoteConfigRepository> remoteConfigRepositoryProvider) {
    this.adsManagerProvider = adsManagerProvider;
    this.appOpenAdManagerProvider = appOpenAdManagerProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.remoteConfigRepositoryProvider = remoteConfigRepositoryProvider;
  }
}
