// Stand-in for the Google Mobile Ads SDK (AdMobAdapter), used under Robolectric: only a key for
// AdRequest.Builder.addNetworkExtrasBundle. It reaches no server.
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public final class AdMobAdapter implements MediationExtrasReceiver {
}
