// Stand-in for the AppLovin adapter for Google Mobile Ads (ApplovinAdapter), used under
// Robolectric: only a key for AdRequest.Builder.addNetworkExtrasBundle. It reaches no server.
package com.applovin.mediation;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class ApplovinAdapter implements MediationExtrasReceiver {
}
