package com.cyrovia.videotomp3convert.fragment;

import dagger.MembersInjector;

import ads.AdsManager;

public final class InjectableDialogMembersInjector implements MembersInjector<VideoListFragment> {

    /**
     * Assigns the field directly, so it must be visible in this package.
     */
    public static void injectGroup(VideoListFragment injectInstance, AdsManager group) {
        injectInstance.adsManager = group;
    }

}
