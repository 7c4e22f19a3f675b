/*
 * Fills a MyFilesActivity's adsManager, appPreferences and remoteConfig fields from three
 * providers captured by create. injectMembers asks each provider once per call, in that order, and
 * writes each value through a public static setter.
 */
package com.cyrovia.videotomp3convert.ui.main;

import dagger.MembersInjector;

import javax.inject.Provider;

import ads.manager.AdsManager;
import ads.manager.RemoteConfigRepository;

import cyletra.codebase.AppPreferences;

public final class MyFilesActivityMembersInjector implements MembersInjector<MyFilesActivity> {
  @Override
  public void injectMembers(MyFilesActivity instance) {
    // Set first; a throw from a later provider leaves this field written and the remaining ones
    // unchanged.
    injectAdsManager(instance, adsManagerProvider.get());
    injectAppPreferences(instance, appPreferencesProvider.get());
    // The RemoteConfigRepository goes into the field named remoteConfig, and create's third
    // argument feeds it.
    injectRemoteConfig(instance, remoteConfigProvider.get());
  }

  public static MembersInjector<MyFilesActivity> create(Provider<AdsManager> adsManagerProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<RemoteConfigRepository> remoteConfigProvider) {
    return new MyFilesActivityMembersInjector(adsManagerProvider, appPreferencesProvider, remoteConfigProvider);
  }

  public static void injectAdsManager(MyFilesActivity instance, AdsManager adsManager) {
    instance.adsManager = adsManager;
  }

  public static void injectAppPreferences(MyFilesActivity instance, AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }

  public static void injectRemoteConfig(MyFilesActivity instance, RemoteConfigRepository remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }

  private final Provider<AdsManager> adsManagerProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<RemoteConfigRepository> remoteConfigProvider;

  /**
   * Reached only through create; providers are stored without any check, so a null one fails only
   * when injectMembers calls get on it.
   */
  private MyFilesActivityMembersInjector(Provider<AdsManager> adsManagerProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<RemoteConfigRepository> remoteConfigProvider) {
    this.adsManagerProvider = adsManagerProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }
}
