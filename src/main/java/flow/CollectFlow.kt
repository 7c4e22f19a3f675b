/*
 * Fragment extension that launches a coroutine in the view lifecycle's scope and collects the flow
 * inside repeatOnLifecycle, calling action for each value.
 */
package flow

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Collects [flow] on the main thread for as long as the fragment's view exists (call it from
 * onViewCreated or later); collection stops when the view is destroyed.
 */
fun <T> Fragment.collectFlowOn(flow: Flow<T>, action: suspend (T) -> Unit) {
    viewLifecycleOwner.lifecycleScope.launch {
        // With CREATED, collection runs for the whole view lifetime, including while stopped.
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
            flow.collect { action(it) }
        }
    }
}
