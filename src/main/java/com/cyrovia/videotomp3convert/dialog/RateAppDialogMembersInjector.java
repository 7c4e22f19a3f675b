/*
 * Sets a RateAppDialog's preferences field from the value the component supplies.
 */
package com.cyrovia.videotomp3convert.dialog;

import cyletra.codebase.AppPreferences;

public final class RateAppDialogMembersInjector {
    /**
     * Assigns the field directly, so it must be visible in this package.
     */
    public static void injectMember(RateAppDialog injectInstance, AppPreferences manager) {
        injectInstance.appPreferences = manager;
    }

}
