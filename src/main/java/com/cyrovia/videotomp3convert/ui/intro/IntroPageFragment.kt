/*
 * Shows one intro page, taking its image and title from AppUiHelper by the page index that the
 * pager passes to newInstance.
 */
package com.cyrovia.videotomp3convert.ui.intro

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.binding.IntroductionItemBinding
import fragmentargs.argument
import app.util.AppUiHelper
import com.cyrovia.videotomp3convert.R
import viewbinding.viewBinding

class IntroPageFragment : Fragment(R.layout.fragment_intro_app) {

    private val binding by viewBinding(IntroductionItemBinding::bind)

    private var index: Int by argument()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.run {
            ivIntroduction.setImageResource(AppUiHelper.getIntroImage(index))
            tvIntroductionTitle.setText(getString(AppUiHelper.getIntroTitle(index)))
        }
    }
    companion object Factory {
        /**
         * Sets index right after construction; onViewCreated reads it, so a page must be built
         * through this factory.
         */
        fun newInstance(position: Int): IntroPageFragment {
            return IntroPageFragment().also {
                it.index = position
            }
        }
    }
}
