/*
 * Fetch progress of the remote configuration: Loading until a result arrives, then Complete with
 * whether it succeeded.
 */
package cyletra.codebase.data

sealed class FetchState {
    object Loading : FetchState()
    data class Complete(val isSuccess: Boolean) : FetchState()
}
