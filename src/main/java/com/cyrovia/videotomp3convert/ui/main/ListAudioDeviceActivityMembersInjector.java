package com.cyrovia.videotomp3convert.ui.main;

import dagger.MembersInjector;

import javax.inject.Provider;

import ads.manager.AdsManager;
import ads.manager.RemoteConfigRepository;

/**
 * Fills adsManager and secondaryAdsManager. The latter is typed RemoteConfigRepository.
 */
public final class ListAudioDeviceActivityMembersInjector implements MembersInjector<ListAudioDeviceActivity> {
  @Override
  public void injectMembers(ListAudioDeviceActivity instance) {
    injectAdsManager(instance, adsManagerProvider.get());
    // Runs only if the adsManager provider returned without throwing.
    injectSecondaryAdsManager(instance, secondaryAdsManagerProvider.get());
  }

  public static MembersInjector<ListAudioDeviceActivity> create(
      Provider<AdsManager> adsManagerProvider,
      Provider<RemoteConfigRepository> secondaryAdsManagerProvider) {
    // Providers are stored as given. A null one fails when injectMembers runs.
    return new ListAudioDeviceActivityMembersInjector(adsManagerProvider, secondaryAdsManagerProvider);
  }

  public static void injectAdsManager(ListAudioDeviceActivity instance, AdsManager adsManager) {
    instance.adsManager = adsManager;
  }

  public static void injectSecondaryAdsManager(ListAudioDeviceActivity instance, RemoteConfigRepository secondaryAdsManager) {
    // Direct field write, so secondaryAdsManager must not be private in ListAudioDeviceActivity.
    instance.secondaryAdsManager = secondaryAdsManager;
  }

  private final Provider<AdsManager> adsManagerProvider;

  private final Provider<RemoteConfigRepository> secondaryAdsManagerProvider;

  private ListAudioDeviceActivityMembersInjector(Provider<AdsManager> adsManagerProvider,
      Provider<RemoteConfigRepository> secondaryAdsManagerProvider) {
    this.adsManagerProvider = adsManagerProvider;
    this.secondaryAdsManagerProvider = secondaryAdsManagerProvider;
  }
}
