package com.cyrovia.videotomp3convert.dialog;

import dagger.MembersInjector;

import ads.manager.AdsManager;

import cyletra.codebase.AppPreferences;

/**
 * Sets the AppPreferences and AdsManager fields of a SetRingtoneSuccessDialog. The static setters
 * let a caller set each field on its own.
 */
public final class DialogMembersInjector implements MembersInjector<SetRingtoneSuccessDialog> {

    @Override
    public void injectMembers(SetRingtoneSuccessDialog dialog) {
        injectSession(dialog, dialog.appPreferences);
        injectPreferences(dialog, dialog.adsManager);
    }

    public static void injectSession(SetRingtoneSuccessDialog dialog, AppPreferences appPreferences) {
        dialog.appPreferences = appPreferences;
    }

    public static void injectPreferences(SetRingtoneSuccessDialog dialog, AdsManager adsManager) {
        dialog.adsManager = adsManager;
    }
}
