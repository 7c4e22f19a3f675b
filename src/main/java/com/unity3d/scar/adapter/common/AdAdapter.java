/*
 * Declares what an ad adapter offers. Initialization and signal collection report back through
 * SignalsListener callbacks. Regular and rewarded ads described by AdMetadata are loaded, and an
 * ad is shown by string in an Activity.
 */
package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import admodels.AdMetadata;
import signals.SignalsListener;

public interface AdAdapter {
  void initialize(Context context, String[] enabledPlacements, String[] disabledPlacements, SignalsListener initializationListener);

  void collectSignals(Context context, SignalsListener signalCollectionListener);

  void loadAd(Context context, AdMetadata adModel, g_2 callback);

  void showAd(Activity context, String adString, String scarAdMetadata);

  void loadRewardedAd(Context app, AdMetadata ad, h_2 callback);
}
