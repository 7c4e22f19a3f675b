/*
 * Provides view visibility shortcuts and a click listener that ignores clicks arriving less than
 * 500 ms after the last handled one.
 */
package cyletra.codebase

import android.os.SystemClock
import android.view.View

fun View.makeGone() {
    this.visibility = View.GONE
}

fun View.show() {
    this.visibility = View.VISIBLE
}

fun View.makeInvisible() {
    this.visibility = View.INVISIBLE
}

fun View.setOnDebouncedClickListener(onClick: () -> Unit) {
    setOnClickListener { debounceClick(onClick, it) }
}

/**
 * One timestamp is shared by every debounced view, so a click on any of them blocks clicks on all.
 */
private var lastClickTime = 0L
private fun debounceClick(onClick: () -> Unit, it: View?) {
    val debounceDuration = 500L
    if ((SystemClock.elapsedRealtime() - lastClickTime) < debounceDuration) return
    onClick()
    lastClickTime = SystemClock.elapsedRealtime()
}
