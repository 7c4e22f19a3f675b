/*
 * Fills a VideoConvertActivity's adsManager and appPreferences fields from two providers held
 * since creation. create builds an instance through the private constructor, and each
 * injectMembers call pulls a fresh value from each provider, ads first, passing it to the matching
 * public static setter.
 */
package com.cyrovia.videotomp3convert.ui.main;

import dagger.MembersInjector;

import javax.inject.Provider;

import ads.manager.AdsManager;

import cyletra.codebase.AppPreferences;

/**
 * Holds nothing but its two final providers, so one instance can inject many activities.
 */
public final class VideoConvertActivityMembersInjector implements MembersInjector<VideoConvertActivity> {
  @Override
  public void injectMembers(VideoConvertActivity instance) {
    // If the adsManager provider throws, appPreferences is left unset by this call.
    injectAdsManager(instance, adsManagerProvider.get());
    injectAppPreferences(instance, appPreferencesProvider.get());
  }

  public static MembersInjector<VideoConvertActivity> create(
      Provider<AdsManager> adsManagerProvider, Provider<AppPreferences> appPreferencesProvider) {
    // A null provider is stored as given and fails only at injection time.
    return new VideoConvertActivityMembersInjector(adsManagerProvider, appPreferencesProvider);
  }

  public static void injectAdsManager(VideoConvertActivity instance, AdsManager adsManager) {
    // Direct field write, so the field must not be private in VideoConvertActivity.
    instance.adsManager = adsManager;
  }

  /**
   * Like injectAdsManager, this writes the field directly and replaces any earlier value.
   */
  public static void injectAppPreferences(VideoConvertActivity instance, AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }

  /**
   * Assigned once in the constructor and never changed afterwards.
   */
  private final Provider<AdsManager> adsManagerProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private VideoConvertActivityMembersInjector(Provider<AdsManager> adsManagerProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    this.adsManagerProvider = adsManagerProvider;
    this.appPreferencesProvider = appPreferencesProvider;
  }
}
