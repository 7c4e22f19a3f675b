/*
 * Fills an IntroAppActivity's adsManager field from a stored AdsManager provider. create builds
 * the injector, and injectMembers asks the provider for a value and hands it to the static setter.
 */
package com.cyrovia.videotomp3convert.ui.intro;

import dagger.MembersInjector;

import javax.inject.Provider;

import ads.manager.AdsManager;

public final class IntroAppActivityMembersInjector implements MembersInjector<IntroAppActivity> {
  @Override
  public void injectMembers(IntroAppActivity instance) {
    injectAdsManager(instance, adsManagerProvider.get());
  }

  public static MembersInjector<IntroAppActivity> create(Provider<AdsManager> adsManagerProvider) {
    return new IntroAppActivityMembersInjector(adsManagerProvider);
  }

  /**
   * Static, so a value can be written without an injector; the direct write needs adsManager to be
   * visible from this package.
   */
  public static void injectAdsManager(IntroAppActivity instance, AdsManager adsManager) {
    instance.adsManager = adsManager;
  }

  private final Provider<AdsManager> adsManagerProvider;

  private IntroAppActivityMembersInjector(Provider<AdsManager> adsManagerProvider) {
    this.adsManagerProvider = adsManagerProvider;
  }
}
