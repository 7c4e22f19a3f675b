/*
 * Writes a RemoteConfigRepository straight into an AppBaseDialogFragment's remoteConfigRepository
 * field; it keeps no state, and a later call overwrites what an earlier one set.
 */
package cyletra.codebase;

import ads.manager.RemoteConfigRepository;

public final class AppBaseDialogFragmentMembersInjector {
    /**
     * Assigns the field directly, so it must not be private in AppBaseDialogFragment.
     */
    public static void injectRemoteConfig(AppBaseDialogFragment injectInstance, RemoteConfigRepository remoteConfig) {
        injectInstance.remoteConfigRepository = remoteConfig;
    }

}
