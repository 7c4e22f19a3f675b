/*
 * Fills four MainActivity fields, adsManager, appOpenAdManager, appPreferences and
 * remoteConfigRepository, from providers captured by create. injectMembers asks each provider in
 * that order and passes the result to the matching public static setter, so a caller holding ready
 * values can use the setters without building an injector. Each setter is a direct field
 * assignment, which needs the target field to be reachable from this package.
 */
package com.cyrovia.videotomp3convert.ui.main;

import dagger.MembersInjector;

import javax.inject.Provider;

import ads.manager.AdsManager;
import ads.manager.RemoteConfigRepository;

import cyletra.codebase.AppPreferences;
import cyletra.codebase.admob.AppOpenAdManager;

public final class MainActivityMembersInjector implements MembersInjector<MainActivity> {
  @Override
  public void injectMembers(MainActivity instance) {
    // Fields are written in the order of these calls; if a provider throws partway, only the
    // fields before it have been written, so a failing AppPreferences provider leaves adsManager
    // and appOpenAdManager set and the other two as they were.
    injectAdsManager(instance, adsManagerProvider.get());
    injectAppOpenAdManager(instance, appOpenAdManagerProvider.get());
    injectAppPreferences(instance, appPreferencesProvider.get());
    injectRemoteConfigRepository(instance, remoteConfigRepositoryProvider.get());
  }

  public static MembersInjector<MainActivity> create(Provider<AdsManager> adsManagerProvider,
      Provider<AppOpenAdManager> appOpenAdManagerProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<RemoteConfigRepository> remoteConfigRepositoryProvider) {
    // The four providers are stored as given; none is asked for a value until injectMembers runs.
    return new MainActivityMembersInjector(adsManagerProvider, appOpenAdManagerProvider, appPreferencesProvider, remoteConfigRepositoryProvider);
  }

  public static void injectAdsManager(MainActivity instance, AdsManager adsManager) {
    instance.adsManager = adsManager;
  }

  public static void injectAppOpenAdManager(MainActivity instance,
      AppOpenAdManager appOpenAdManager) {
    instance.appOpenAdManager = appOpenAdManager;
  }

  public static void injectAppPreferences(MainActivity instance, AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }

  public static void injectRemoteConfigRepository(MainActivity instance, RemoteConfigRepository remoteConfigRepository) {
    instance.remoteConfigRepository = remoteConfigRepository;
  }

  private final Provider<AdsManager> adsManagerProvider;

  private final Provider<AppOpenAdManager> appOpenAdManagerProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<RemoteConfigRepository> remoteConfigRepositoryProvider;

  private MainActivityMembersInjector(Provider<AdsManager> adsManagerProvider,
      Provider<AppOpenAdManager> appOpenAdManagerProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<RemoteConfigRepository> remoteConfigRepositoryProvider) {
    this.adsManagerProvider = adsManagerProvider;
    this.appOpenAdManagerProvider = appOpenAdManagerProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.remoteConfigRepositoryProvider = remoteConfigRepositoryProvider;
  }
}
