/*
 * Fills a ConvertSuccessActivity's adsManager and appPreferences fields from two providers kept
 * since create. injectMembers reads the providers in a fixed order and routes each value through
 * its public static setter, which can also be called alone.
 */
package com.cyrovia.videotomp3convert.ui.main;

import dagger.MembersInjector;

import javax.inject.Provider;

import ads.manager.AdsManager;

import cyletra.codebase.AppPreferences;

public final class ConvertSuccessActivityMembersInjector implements MembersInjector<ConvertSuccessActivity> {
  @Override
  public void injectMembers(ConvertSuccessActivity instance) {
    // adsManager is set before appPreferences; if the AdsManager provider throws, neither field
    // changes, and if the AppPreferences provider throws, adsManager is already set.
    injectAdsManager(instance, adsManagerProvider.get());
    injectAppPreferences(instance, appPreferencesProvider.get());
  }

  public static MembersInjector<ConvertSuccessActivity> create(
      Provider<AdsManager> adsManagerProvider, Provider<AppPreferences> appPreferencesProvider) {
    return new ConvertSuccessActivityMembersInjector(adsManagerProvider, appPreferencesProvider);
  }

  public static void injectAdsManager(ConvertSuccessActivity instance, AdsManager adsManager) {
    instance.adsManager = adsManager;
  }

  public static void injectAppPreferences(ConvertSuccessActivity instance, AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }

  private final Provider<AdsManager> adsManagerProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  /**
   * Private, so instances come only from create.
   */
  private ConvertSuccessActivityMembersInjector(Provider<AdsManager> adsManagerProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    this.adsManagerProvider = adsManagerProvider;
    this.appPreferencesProvider = appPreferencesProvider;
  }
}
