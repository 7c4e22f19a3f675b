// Stand-in for the Google Mobile Ads SDK (LoadAdError), used under Robolectric: every stand-in
// load fails with one, code 3 (AdRequest.ERROR_CODE_NO_FILL, "No fill."). It reaches no server.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
