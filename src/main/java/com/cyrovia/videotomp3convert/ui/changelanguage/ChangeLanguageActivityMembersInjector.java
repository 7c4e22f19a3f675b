/*
 * Fills the three injected fields of ChangeLanguageActivity from the providers it is constructed
 * with. injectMembers fetches a fresh value from each provider at call time and hands it to the
 * matching static setter. Each setter writes the activity's field directly, so those fields must
 * stay visible to this package.
 */
package com.cyrovia.videotomp3convert.ui.changelanguage;

import dagger.MembersInjector;

import ads.admob.AdmobManager;

import ads.manager.RemoteConfigRepository;

import util.AppExecutors;

public final class ChangeLanguageActivityMembersInjector implements MembersInjector<ChangeLanguageActivity> {

  @Override
  public void injectMembers(ChangeLanguageActivity instance) {
    // Each get() is resolved when injection happens, not when this injector is built; fields are
    // set in the order ads manager, executors, remote config.
    injectAdsManager(instance, this.adsManagerProvider.get());
    injectAppExecutors(instance, this.appExecutorsProvider.get());
    injectRemoteConfigRepository(instance, this.remoteConfigRepositoryProvider.get());
  }

  private final javax.inject.Provider<AdmobManager> adsManagerProvider;

  private final javax.inject.Provider<AppExecutors> appExecutorsProvider;

  private final javax.inject.Provider<RemoteConfigRepository> remoteConfigRepositoryProvider;

  public ChangeLanguageActivityMembersInjector(
      javax.inject.Provider<AdmobManager> adsManagerProvider,
      javax.inject.Provider<AppExecutors> appExecutorsProvider,
      javax.inject.Provider<RemoteConfigRepository> remoteConfigRepositoryProvider) {
    this.adsManagerProvider = adsManagerProvider;
    this.appExecutorsProvider = appExecutorsProvider;
    this.remoteConfigRepositoryProvider = remoteConfigRepositoryProvider;
  }

  /**
   * Static, so the setters can be called with an already resolved value without building an
   * injector.
   */
  public static void injectAdsManager(ChangeLanguageActivity instance, AdmobManager adsManager) {
    instance.adsManager = adsManager;
  }

  public static void injectAppExecutors(ChangeLanguageActivity instance, AppExecutors appExecutors) {
    instance.appExecutors = appExecutors;
  }

  public static void injectRemoteConfigRepository(ChangeLanguageActivity instance,
      RemoteConfigRepository remoteConfigRepository) {
    instance.remoteConfigRepository = remoteConfigRepository;
  }
}
