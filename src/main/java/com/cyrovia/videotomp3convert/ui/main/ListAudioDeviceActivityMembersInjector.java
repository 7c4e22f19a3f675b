/*
 * Builds, through create, an injector that holds an AdsManager provider and a
 * RemoteConfigRepository provider. Each injectMembers call asks both providers for values in order
 * and hands them to the two public static setters, which write straight into the activity's
 * fields.
 */
package com.cyrovia.videotomp3convert.ui.main;

import dagger.MembersInjector;

import javax.inject.Provider;

import ads.manager.AdsManager;
import ads.manager.RemoteConfigRepository;

/**
 * Fills adsManager and remoteConfigRepository.
 */
public final class ListAudioDeviceActivityMembersInjector implements MembersInjector<ListAudioDeviceActivity> {
  @Override
  public void injectMembers(ListAudioDeviceActivity instance) {
    // Runs first; a failure in the RemoteConfigRepository provider afterwards leaves adsManager
    // set but remoteConfigRepository untouched.
    injectAdsManager(instance, adsManagerProvider.get());
    injectRemoteConfigRepository(instance, remoteConfigRepositoryProvider.get());
  }

  public static MembersInjector<ListAudioDeviceActivity> create(
      Provider<AdsManager> adsManagerProvider,
      Provider<RemoteConfigRepository> remoteConfigRepositoryProvider) {
    return new ListAudioDeviceActivityMembersInjector(adsManagerProvider, remoteConfigRepositoryProvider);
  }

  public static void injectAdsManager(ListAudioDeviceActivity instance, AdsManager adsManager) {
    instance.adsManager = adsManager;
  }

  public static void injectRemoteConfigRepository(ListAudioDeviceActivity instance, RemoteConfigRepository remoteConfigRepository) {
    // Direct field write, so remoteConfigRepository must not be private in ListAudioDeviceActivity.
    instance.remoteConfigRepository = remoteConfigRepository;
  }

  private final Provider<AdsManager> adsManagerProvider;

  private final Provider<RemoteConfigRepository> remoteConfigRepositoryProvider;

  /**
   * Private; the order of the two providers here matches create, which is the only way to build
   * one.
   */
  private ListAudioDeviceActivityMembersInjector(Provider<AdsManager> adsManagerProvider,
      Provider<RemoteConfigRepository> remoteConfigRepositoryProvider) {
    this.adsManagerProvider = adsManagerProvider;
    this.remoteConfigRepositoryProvider = remoteConfigRepositoryProvider;
  }
}
