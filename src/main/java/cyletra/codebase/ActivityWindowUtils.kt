/*
 * Window helpers for an Activity: they block touches with FLAG_NOT_TOUCHABLE, measure the usable
 * screen width, hide or show the system bars, and lay full-screen overlays over
 * android.R.id.content. Each show*View adds an overlay with a fixed id and can block touches. Its
 * remove*View finds that id, removes the overlay and clears the touch flag. Both overlay kinds
 * share one window flag, so removing either one makes the window touchable again while the other
 * may still be on screen.
 */
package cyletra.codebase

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.cyrovia.videotomp3convert.R

object ActivityWindowUtils {

    // Makes the window ignore touch events
    fun blockTouches(activity: Activity) {
        // Passing the flag as both value and mask changes only that bit and leaves the other
        // window flags as they were.
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    fun unblockTouches(activity: Activity) {
        // Clears the flag whoever set it; if touches are not blocked, this changes nothing.
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Divides pixels by density and truncates: 1080 px at density 2.75 gives 392.7, returned as
     * 392.
     */
    fun getScreenWidthDp(activity: Activity) = (getScreenWidthPx(activity) /
            activity.resources.displayMetrics.density).toInt()

    /**
     * Returns the window or display width minus the left and right system bar insets, so a side
     * navigation bar in landscape is excluded: 2340 px bounds with a 126 px right inset gives
     * 2214.
     */
    fun getScreenWidthPx(activity: Activity) = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
            val windowMetrics = activity.windowManager.currentWindowMetrics
            // getInsetsIgnoringVisibility counts the bars even while hidden, so the result stays
            // the same in immersive mode.
            windowMetrics.bounds.width() - windowMetrics.windowInsets
                .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
                .run { left + right }
        }

        else -> {
            // Before API 30 the width comes from the display metrics. getInsets reflects current
            // visibility, so with bars hidden this branch subtracts nothing, unlike the branch
            // above.
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            activity.window.decorView.run {
                // rootWindowInsets is null until the decor view is attached; the full display
                // width is used then.
                rootWindowInsets?.let {
                    val systemBars =
                        WindowInsetsCompat.toWindowInsetsCompat(it, this).getInsets(WindowInsetsCompat.Type.systemBars())
                    displayMetrics.widthPixels - systemBars.left - systemBars.right
                } ?: displayMetrics.widthPixels
            }
        }
    }

    /**
     * Updates the system bars of the window through an insets controller for the content view
     */
    fun hideSystemBars(activity: Activity) {
        // The bars hide, and with this behavior a swipe brings them back only temporarily.
        WindowInsetsControllerCompat(
            activity.window,
            activity.findViewById(android.R.id.content)
        ).apply {
            hide(WindowInsetsCompat.Type.systemBars())
            setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
        }
    }

    /** Shows the system bars that hideSystemBars hid. */
    fun showSystemBars(activity: Activity) {
        // Only the visibility changes; the swipe behavior set by hideSystemBars stays as it was.
        WindowInsetsControllerCompat(
            activity.window,
            activity.findViewById(android.R.id.content)
        ).show(WindowInsetsCompat.Type.systemBars())
    }

    /**
     * The lint check is suppressed because the overlay ids are raw integer literals, not generated
     * resources.
     */
    @SuppressLint("ResourceType")
    fun removeBlockingView(activity: Activity) {
        val rootView = activity.findViewById<ViewGroup>(android.R.id.content)
        // Only the first view with id 9999 is removed, so each showBlockingView call needs its own
        // remove.
        rootView.findViewById<View>(9999)
            ?.let { rootView.removeView(it) }
        // Runs even when no overlay was found or it was shown with blockTouches false.
        unblockTouches(activity)
    }

    @SuppressLint("ResourceType")
    fun removeLoadingView(activity: Activity) {
        val rootView = activity.findViewById<ViewGroup>(android.R.id.content)
        // Same as removeBlockingView but keyed on 12345, the id given in showLoadingView.
        rootView.findViewById<View>(12345)
            ?.let { rootView.removeView(it) }
        unblockTouches(activity)
    }

    @SuppressLint("ResourceType")
    fun showBlockingView(activity: Activity, blockTouches: Boolean = true) {
        val blockingView = FrameLayout(activity).apply {
            // removeBlockingView looks up the overlay by this id.
            id = 9999
            setBackgroundColor(
                ContextCompat.getColor(
                    activity,
                    android.R.color.white
                )
            )
        }
        activity
            .findViewById<FrameLayout>(android.R.id.content).apply {
                // When blockTouches is false, the overlay covers the content but touches still
                // reach the views beneath it.
                if (blockTouches)
                    blockTouches(activity)
                // Added as the last child, so it draws above the existing content and its white
                // background hides it completely.
                addView(
                    blockingView,
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                )
            }

    }


    @SuppressLint("ResourceType")
    fun showLoadingView(activity: Activity, blockTouches: Boolean = true) {
        val loadingView = LottieAnimationView(activity).apply {
            setAnimation(R.raw.loading_animation)
            repeatMode = LottieDrawable.INFINITE
            // loop(true) keeps the animation repeating until the container is removed.
            loop(true)
            playAnimation()
        }
        val container = FrameLayout(activity).apply {
            id = 12345
            setBackgroundColor(ContextCompat.getColor(activity, R.color.loading_background))
        }
        // The animation is a square of the loading_size dimension, centered in a container that
        // fills the content area.
        val size = container.resources.getDimensionPixelSize(R.dimen.loading_size)

        val layoutParams = FrameLayout.LayoutParams(size, size).apply {
            gravity = Gravity.CENTER
        }
        container.addView(loadingView, layoutParams)
        activity
            .findViewById<FrameLayout>(android.R.id.content).apply {
                if (blockTouches) blockTouches(activity)
                addView(
                    container,
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                )
            }
    }
}
