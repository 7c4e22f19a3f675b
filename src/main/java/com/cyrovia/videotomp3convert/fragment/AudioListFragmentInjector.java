/*
 * Implemented by the generated component; inject fills one AudioListFragment's members.
 */
package com.cyrovia.videotomp3convert.fragment;

/**
 * Component contract that fills the injected members of an AudioListFragment.
 */
public interface AudioListFragmentInjector {

    void inject(AudioListFragment fragment);
}
