// Stand-in for the Google Mobile Ads SDK (AdSize), used under Robolectric: an anchored adaptive
// banner is the given width by 50 dp. It reaches no server.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The height is fixed at 50 here; the SDK works the adaptive height out from the device's
        // screen.
        return new AdSize(width, 50);
    }
}
