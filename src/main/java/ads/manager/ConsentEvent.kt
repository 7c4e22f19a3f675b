/*
 * Consent progress as singleton events, so collectors can compare them by identity.
 */
package ads.manager

/**
 * EU consent: requested, the form on screen, then completed (consent given or not needed).
 */
sealed class ConsentEvent {
    object RequestEu : ConsentEvent()
    object FormShowing : ConsentEvent()
    object Completed : ConsentEvent()
}
