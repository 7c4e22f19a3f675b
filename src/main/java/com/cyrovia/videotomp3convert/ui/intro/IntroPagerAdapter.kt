/*
 * Gives the intro pager a fixed three pages, each a new IntroPageFragment built for its position.
 */
package com.cyrovia.videotomp3convert.ui.intro

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class IntroPagerAdapter(fm: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fm, lifecycle) {
    override fun createFragment(position: Int): Fragment {
        return IntroPageFragment.newInstance(position)
    }

    /**
     * IntroAppActivity treats position 2 as the last page, so this count and that check change
     * together.
     */
    override fun getItemCount(): Int = 3
}
