/*
 * Base activity that ties a screen to a BaseViewModel. onCreate hides the bars when immersive,
 * then calls initViews, observeEvents and onViewReady in that order. Events reach handleEvent only
 * while the view model reports the screen active. Otherwise a pending flag is set, and onResume
 * replays viewModel.lastEvent() once.
 */
package cyletra.codebase

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import event.Event
import kotlinx.coroutines.launch

abstract class BaseActivity<E : Event, VM : BaseViewModel<E>> : AppCompatActivity() {
    abstract val viewModel: VM

    abstract fun initViews()

    open fun onViewReady() {}

    open fun handleEvent(event: E) {
        viewModel.onEvent(event)
    }

    open fun observeEvents() {

        val events = viewModel.eventFlow()
        lifecycleScope.launch {
            // Collection continues through pause and stop, so the active check below is what holds
            // events back.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                events.collect { event ->
                    if (viewModel.isScreenActive()) handleEvent(event)
                    else viewModel.setEventPending(true)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (viewModel.isImmersive()) {
            ActivityWindowUtils.hideSystemBars(this)
        }
        // Also on recreation from saved state, since the new instance has no views yet.
        initViews()
        observeEvents()
        onViewReady()
    }

    override fun onPause() {
        // Marked inactive before super.onPause, so an event collected during pausing becomes
        // pending.
        viewModel.setScreenActive(false)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.setScreenActive(true)
        if (viewModel.hasPendingEvent()) {
            // The pending state is one Boolean, so onResume replays one event however many arrived
            // meanwhile.
            viewModel.setEventPending(false)
            handleEvent(viewModel.lastEvent())
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Hides the bars again when focus changes, so immersive mode is kept after focus comes
        // back.
        if (viewModel.isImmersive())
            ActivityWindowUtils.hideSystemBars(this)
    }
}
