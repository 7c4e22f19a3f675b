// Stand-in for the UMP consent SDK (ConsentForm), used under Robolectric: a form is loaded only
// where consent is required (see UserMessagingPlatform). It reaches no server.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener onConsentFormDismissedListener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
