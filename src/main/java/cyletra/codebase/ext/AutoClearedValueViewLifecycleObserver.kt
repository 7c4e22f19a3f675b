/*
 * Stateless lifecycle observer that calls ValueHolder.setValue(null, null) when its owner is
 * destroyed; with no fields of its own, one instance can watch several owners.
 */
package cyletra.codebase.ext

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import delegate.ValueHolder

class AutoClearedValueViewLifecycleObserver : DefaultLifecycleObserver {
    /**
     * Only destroy clears ValueHolder. Other lifecycle events leave it untouched.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        ValueHolder.setValue(null, null)
    }
}
