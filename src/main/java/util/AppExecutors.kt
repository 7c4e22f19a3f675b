/*
 * Holds one single-thread executor, so every task handed to diskIO runs in order, one at a time.
 */
package util

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The app's shared executors; one background thread for disk work such as list diffs.
 */
class AppExecutors {
    private val diskIO: Executor = Executors.newSingleThreadExecutor()

    fun diskIO(): Executor = diskIO
}
