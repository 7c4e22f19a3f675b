package com.cyrovia.videotomp3convert.fragment;

/**
 * Component contract that fills the injected members of an AppFragment.
 */
public interface FragmentComponent {

    void injectFragment(AppFragment fragment);
}
