/*
 * Sets an AudioCutterActivity's adsManager from a provider held since create; each injectMembers
 * call asks the provider again, so a second call writes the field again.
 */
package com.cyrovia.videotomp3convert.ui.main;

import dagger.MembersInjector;

import javax.inject.Provider;

import ads.manager.AdsManager;

public final class AudioCutterActivityMembersInjector implements MembersInjector<AudioCutterActivity> {
  @Override
  public void injectMembers(AudioCutterActivity instance) {
    injectAdsManager(instance, adsManagerProvider.get());
  }

  public static MembersInjector<AudioCutterActivity> create(
      Provider<AdsManager> adsManagerProvider) {
    return new AudioCutterActivityMembersInjector(adsManagerProvider);
  }

  /**
   * A plain field assignment with no null check, so a null adsManager is stored as null.
   */
  public static void injectAdsManager(AudioCutterActivity instance, AdsManager adsManager) {
    instance.adsManager = adsManager;
  }

  private final Provider<AdsManager> adsManagerProvider;

  private AudioCutterActivityMembersInjector(Provider<AdsManager> adsManagerProvider) {
    this.adsManagerProvider = adsManagerProvider;
  }
}
