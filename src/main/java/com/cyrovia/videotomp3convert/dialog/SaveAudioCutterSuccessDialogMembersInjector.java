/*
 * Sets a SaveAudioCutterSuccessDialog's ads manager field from the instance the component
 * supplies.
 */
package com.cyrovia.videotomp3convert.dialog;

import ads.manager.AdsManager;

public final class SaveAudioCutterSuccessDialogMembersInjector {
    /**
     * Assigns the field directly, so it must be visible in this package.
     */
    public static void injectMember(SaveAudioCutterSuccessDialog injectInstance, AdsManager group) {
        injectInstance.adsManager = group;
    }

}
