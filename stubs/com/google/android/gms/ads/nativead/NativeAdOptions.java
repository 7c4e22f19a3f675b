// Stand-in for the Google Mobile Ads SDK (NativeAdOptions), used under Robolectric: it only keeps
// the values set. It reaches no server.
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {
    private final boolean customMuteThisAdRequested;
    private final int adChoicesPlacement;

    private NativeAdOptions(Builder builder) {
        customMuteThisAdRequested = builder.customMuteThisAdRequested;
        adChoicesPlacement = builder.adChoicesPlacement;
    }

    public static final class Builder {
        private boolean customMuteThisAdRequested;
        // 1 = ADCHOICES_TOP_RIGHT, the SDK's default
        private int adChoicesPlacement = 1;

        public Builder setRequestCustomMuteThisAd(boolean requestCustomMuteThisAd) {
            customMuteThisAdRequested = requestCustomMuteThisAd;
            return this;
        }

        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            this.adChoicesPlacement = adChoicesPlacement;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
