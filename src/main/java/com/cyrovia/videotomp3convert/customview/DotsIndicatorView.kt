/*
 * Shows one dot view per ViewPager2 page in a horizontal row and marks the current page's dot as
 * selected. setViewPager builds the dots from the adapter's item count at call time, selects the
 * current item, and registers a page callback that keeps the selection in step.
 */
package com.cyrovia.videotomp3convert.customview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.cyrovia.videotomp3convert.R

/**
 * One dot per page of a ViewPager2; the dot of the current page is selected.
 */
class DotsIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setViewPager(viewPager: ViewPager2) {
        // Clears the dots of any earlier call, so that a second call does not add to them.
        removeAllViews()
        val size = resources.getDimensionPixelSize(R.dimen.dots_indicator_size)
        // The adapter must be set first: with none, no dots are made. Each dot is size pixels
        // square with half a size of end margin, so 8 px dots sit 4 px apart.
        repeat(viewPager.adapter?.itemCount ?: 0) {
            addView(View(context).apply {
                setBackgroundResource(R.drawable.dots_indicator_dot)
            }, LayoutParams(size, size).apply { marginEnd = size / 2 })
        }
        select(viewPager.currentItem)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                select(position)
            }
        })
    }

    private fun select(position: Int) {
        for (i in 0 until childCount) {
            // A position without a dot leaves every dot unselected.
            getChildAt(i).isSelected = i == position
        }
    }
}
