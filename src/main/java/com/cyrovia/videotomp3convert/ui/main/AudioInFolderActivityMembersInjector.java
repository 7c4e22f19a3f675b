/*
 * Of the injectors here, only this one sets no AdsManager; it writes just the AppPreferences taken
 * from the provider passed to create.
 */
package com.cyrovia.videotomp3convert.ui.main;

import dagger.MembersInjector;

import javax.inject.Provider;

import cyletra.codebase.AppPreferences;

public final class AudioInFolderActivityMembersInjector implements MembersInjector<AudioInFolderActivity> {
  @Override
  public void injectMembers(AudioInFolderActivity instance) {
    // The provider is asked on every call, not at construction, so no AppPreferences is obtained
    // until an activity is injected.
    injectAppPreferences(instance, appPreferencesProvider.get());
  }

  public static MembersInjector<AudioInFolderActivity> create(
      Provider<AppPreferences> appPreferencesProvider) {
    return new AudioInFolderActivityMembersInjector(appPreferencesProvider);
  }

  public static void injectAppPreferences(AudioInFolderActivity instance, AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }

  private final Provider<AppPreferences> appPreferencesProvider;

  private AudioInFolderActivityMembersInjector(Provider<AppPreferences> appPreferencesProvider) {
    this.appPreferencesProvider = appPreferencesProvider;
  }
}
