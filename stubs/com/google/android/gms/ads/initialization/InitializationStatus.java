// Stand-in for the Google Mobile Ads SDK (InitializationStatus), used under Robolectric: the
// status handed to OnInitializationCompleteListener. It reaches no server.
package com.google.android.gms.ads.initialization;

/**
 * This has no members here; the SDK's status has getAdapterStatusMap.
 */
public interface InitializationStatus {
}
