// Stand-in for the Google Mobile Ads SDK (MediationExtrasReceiver), used under Robolectric: the
// adapter type that AdRequest.Builder.addNetworkExtrasBundle keys extras by. It reaches no server.
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
