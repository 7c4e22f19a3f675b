/*
 * Lifecycle observer that overrides only onCreate and onDestroy, each throwing
 * NullPointerException, while the other DefaultLifecycleObserver callbacks keep their empty
 * defaults and so pass through.
 */
package cyletra.codebase.ext

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

// Every lifecycle callback here fails when it is invoked.
class AutoClearedValueObserver : DefaultLifecycleObserver {

  /**
   * addObserver replays onCreate for an owner that is already created, so registering this can
   * throw immediately.
   */
  override fun onCreate(owner: LifecycleOwner) {
    throw NullPointerException()
  }

  override fun onDestroy(owner: LifecycleOwner) {
    throw NullPointerException()
  }
}
