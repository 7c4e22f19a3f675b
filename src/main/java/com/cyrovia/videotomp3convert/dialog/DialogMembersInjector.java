package com.cyrovia.videotomp3convert.dialog;

import dagger.MembersInjector;

import javax.inject.Provider;

import ads.manager.AdsManager;

import cyletra.codebase.AppPreferences;

/**
 * Sets the AppPreferences and AdsManager fields of a SetRingtoneSuccessDialog from the given
 * providers. The static setters let a caller set each field on its own.
 */
public final class DialogMembersInjector implements MembersInjector<SetRingtoneSuccessDialog> {
    private final Provider<AppPreferences> appPreferencesProvider;
    private final Provider<AdsManager> adsManagerProvider;

    public DialogMembersInjector(Provider<AppPreferences> appPreferencesProvider,
            Provider<AdsManager> adsManagerProvider) {
        this.appPreferencesProvider = appPreferencesProvider;
        this.adsManagerProvider = adsManagerProvider;
    }

    @Override
    public void injectMembers(SetRingtoneSuccessDialog dialog) {
        injectAppPreferences(dialog, appPreferencesProvider.get());
        injectAdsManager(dialog, adsManagerProvider.get());
    }

    public static void injectAppPreferences(SetRingtoneSuccessDialog dialog, AppPreferences appPreferences) {
        dialog.appPreferences = appPreferences;
    }

    public static void injectAdsManager(SetRingtoneSuccessDialog dialog, AdsManager adsManager) {
        dialog.adsManager = adsManager;
    }
}
