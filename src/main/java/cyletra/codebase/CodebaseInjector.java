/*
 * Holds one method and no state; the implementing component decides which members of the fragment
 * get set.
 */
package cyletra.codebase;

/**
 * Component contract that fills the injected members of an AppBaseDialogFragment.
 */
public interface CodebaseInjector {
    void inject(AppBaseDialogFragment fragment);
}
