// Stand-in for the UMP consent SDK (UserMessagingPlatform), used under Robolectric. The consent
// information follows the debug geography of the last update's request, as UMP does for test
// devices: in the EEA (1), consent is REQUIRED until given, a form is available and privacy options
// are REQUIRED; anywhere else consent is NOT_REQUIRED and no form is available (loadConsentForm
// reports failure). A loaded form's show() logs that it is shown (tag UserMessagingPlatform), records
// the user's consent (OBTAINED) and calls back with no error. Callbacks are posted on the main
// looper. One state per running Application. It reaches no server.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class UserMessagingPlatform {
    private static final int DEBUG_GEOGRAPHY_EEA = 1;

    private static Context owner;
    private static DeviceConsent consent;

    /** The consent state of this device: not required until an update says otherwise. */
    private static final class DeviceConsent implements ConsentInformation {
        /**
         * This starts at NOT_REQUIRED, so canRequestAds is true before any update; on a fresh
         * install UMP starts at UNKNOWN, where canRequestAds is false.
         */
        private int status = ConsentStatus.NOT_REQUIRED;
        private boolean inEea;

        @Override
        public int getConsentStatus() {
            return status;
        }

        @Override
        public boolean isConsentFormAvailable() {
            return inEea;
        }

        @Override
        public boolean canRequestAds() {
            return status == ConsentStatus.NOT_REQUIRED || status == ConsentStatus.OBTAINED;
        }

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return inEea ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener onConsentInfoUpdateSuccessListener,
                OnConsentInfoUpdateFailureListener onConsentInfoUpdateFailureListener) {
            ConsentDebugSettings debug = params.consentDebugSettings;
            inEea = debug != null && debug.debugGeography == DEBUG_GEOGRAPHY_EEA;
            if (!inEea) {
                status = ConsentStatus.NOT_REQUIRED;
            } else if (status != ConsentStatus.OBTAINED) {
                status = ConsentStatus.REQUIRED;
            }
            // The failure listener is never called here; UMP calls it when the update fails, such
            // as with no network.
            new Handler(Looper.getMainLooper()).post(onConsentInfoUpdateSuccessListener::onConsentInfoUpdateSuccess);
        }
    }

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        Context application = context.getApplicationContext();
        if (consent == null || owner != application) {
            owner = application;
            // The state lives only in memory here; UMP stores consent on the device, so it
            // survives a new Application.
            consent = new DeviceConsent();
        }
        return consent;
    }

    public static void loadConsentForm(Context context,
            OnConsentFormLoadSuccessListener successListener,
            OnConsentFormLoadFailureListener failureListener) {
        DeviceConsent information = (DeviceConsent) getConsentInformation(context);
        Handler main = new Handler(Looper.getMainLooper());
        if (!information.isConsentFormAvailable()) {
            // 3 = FormError.ErrorCode.INVALID_OPERATION: there is no form to load
            main.post(() -> failureListener.onConsentFormLoadFailure(
                    new FormError(3, "No available form can be built.")));
            return;
        }
        // This form shows nothing and consents at once; UMP's form waits for the user, who may
        // also decline.
        ConsentForm form = (activity, dismissed) -> {
            Log.i("UserMessagingPlatform", "consent form shown on " + activity.getClass().getSimpleName()
                    + "; the user consents");
            information.status = ConsentInformation.ConsentStatus.OBTAINED;
            main.post(() -> dismissed.onConsentFormDismissed(null));
        };
        main.post(() -> successListener.onConsentFormLoadSuccess(form));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }
}
