/*
 * Builds a horizontal row of five PartialView stars, each tagged with its 1-based position, and
 * turns touches into a rating. A touch finds the star under the finger, and RatingBarHelper turns
 * the x inside that star into a value. The rating setter then clamps the value, fills every star
 * and fires the listener only when the value changes.
 */
package com.cyrovia.videotomp3convert.customview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import cyletra.codebase.customviews.ratingBar.PartialView
import cyletra.codebase.customviews.ratingBar.RatingBarHelper

/**
 * A row of [numStars] stars. Touching or dragging across the stars sets the rating in steps of
 * [stepSize]; every change is reported as (oldRating, rating).
 */
class RatingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val numStars = 5
    private val stepSize = 1f
    private val partialViews = ArrayList<PartialView>()
    private var onRatingChangedListener: ((Float, Float) -> Unit)? = null
    private var startX = 0f
    private var startY = 0f

    var rating: Float = 0f
        set(value) {
            // Out-of-range input is clamped, so 7 becomes 5 and -1 becomes 0.
            val newRating = value.coerceIn(0f, numStars.toFloat())
            // An unchanged rating skips both the redraw and the listener call.
            if (newRating == field) return
            val oldRating = field
            field = newRating
            fillStars(newRating)
            onRatingChangedListener?.invoke(oldRating, newRating)
        }

    init {
        orientation = HORIZONTAL
        // Each star is a 40 dp square, converted to pixels for the current screen.
        val starSize = (40 * resources.displayMetrics.density).toInt()
        for (i in 1..numStars) {
            val star = PartialView(context)
            // fillStars reads this tag back as the star's position.
            star.tag = i
            addView(star, LayoutParams(starSize, starSize))
            partialViews.add(star)
        }
    }

    fun setOnRatingChangedListener(listener: ((oldRating: Float, rating: Float) -> Unit)?) {
        onRatingChangedListener = listener
    }

    private fun fillStars(value: Float) {
        for (star in partialViews) {
            // Each star gets the part of the rating past the stars to its left. Rating 3.5 gives
            // star 4 a fraction of 0.5, star 3 gets 1.5 and star 5 gets -0.5, passed on as they
            // are.
            star.fraction = value - ((star.tag as Int) - 1)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                startY = event.y
                rateAt(event.x)
            }
            MotionEvent.ACTION_MOVE -> rateAt(event.x)
            MotionEvent.ACTION_UP -> {
                if (RatingBarHelper.isTapGesture(startX, startY, event)) {
                    rateAt(event.x)
                    performClick()
                }
            }
        }
        // Every event is consumed, so the moves and the up that follow a down keep arriving here.
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    private fun rateAt(eventX: Float) {
        for (star in partialViews) {
            // Star bounds and event.x are both in this layout's coordinates. A touch that falls in
            // no star leaves the rating unchanged.
            if (eventX >= star.left && eventX <= star.right) {
                rating = RatingBarHelper.calculateRating(star, stepSize, eventX)
                return
            }
        }
    }
}
