/*
 * Static setters that store an AdsManager and an AppPreferences straight into an
 * AudioListFragment's fields, with no checks.
 */
package com.cyrovia.videotomp3convert.fragment;

import ads.manager.AdsManager;
import cyletra.codebase.AppPreferences;

public final class FragmentMembersInjector {


    public static void injectAdsManager(AudioListFragment injectInstance, AdsManager helper) {
        injectInstance.adsManager = helper;
    }

    public static void injectAppPreferences(AudioListFragment injectInstance, AppPreferences manager) {
        injectInstance.appPreferences = manager;
    }

}
