/*
 * Sets a VideoListFragment's ads manager field from the instance the component supplies.
 */
package com.cyrovia.videotomp3convert.fragment;

import ads.manager.AdsManager;

public final class VideoListFragmentMembersInjector {

    /**
     * Assigns the field directly, so it must be visible in this package.
     */
    public static void injectGroup(VideoListFragment injectInstance, AdsManager group) {
        injectInstance.adsManager = group;
    }

}
