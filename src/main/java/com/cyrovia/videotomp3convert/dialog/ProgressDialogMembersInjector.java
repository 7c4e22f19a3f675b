package com.cyrovia.videotomp3convert.dialog;

import dagger.MembersInjector;

import ads.AdsManager;

public final class ProgressDialogMembersInjector implements MembersInjector<SaveAudioCutterSuccessDialog> {
    /**
     * Assigns the field directly, so it must be visible in this package.
     */
    public static void injectMember(SaveAudioCutterSuccessDialog injectInstance, AdsManager group) {
        injectInstance.adsManager = group;
    }

}
