// Stand-in for the AppLovin adapter for Google Mobile Ads (AppLovinExtras), used under
// Robolectric: builds the extras Bundle for AdRequest.Builder.addNetworkExtrasBundle. It reaches
// no server.
package com.applovin.mediation;

import android.os.Bundle;

public class AppLovinExtras {
    private AppLovinExtras() {
    }

    public static class Builder {
        private boolean muteAudio;

        public Builder setMuteAudio(boolean muteAudio) {
            this.muteAudio = muteAudio;
            return this;
        }

        public Bundle build() {
            Bundle extras = new Bundle();
            extras.putBoolean("mute_audio", muteAudio);
            return extras;
        }
    }
}
