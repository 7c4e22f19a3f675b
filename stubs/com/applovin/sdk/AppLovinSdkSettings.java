// Stand-in for the AppLovin SDK (AppLovinSdkSettings), used under Robolectric: holds nothing. It
// reaches no server.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {
    public AppLovinSdkSettings(Context context) {
    }
}
