/*
 * Hilt_VideoListFragment casts its generated component to this type when it injects.
 */
package com.cyrovia.videotomp3convert.fragment;

/**
 * Component contract that fills the injected members of a VideoListFragment.
 */
public interface VideoListFragmentInjector {
    void inject(VideoListFragment fragment);
}
