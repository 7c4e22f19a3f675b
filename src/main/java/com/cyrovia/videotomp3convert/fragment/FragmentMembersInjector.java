package com.cyrovia.videotomp3convert.fragment;

import dagger.MembersInjector;

import ads.AdsManager;
import cyletra.codebase.AppPreferences;

public final class FragmentMembersInjector implements MembersInjector<AppFragment> {


    /**
     * One static setter per field; each assigns directly, so fields must be package-visible.
     */
    public static void injectHelper(AppFragment injectInstance, AdsManager helper) {
        injectInstance.adsManager = helper;
    }

    public static void injectManager(AppFragment injectInstance, AppPreferences manager) {
        injectInstance.appPreferences = manager;
    }

}
