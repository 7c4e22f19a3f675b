/*
 * Shared base for ad adapters. Initialization and signal collection are passed on to
 * signalCollector. showAd looks up a LoadedAd in adsByPlacement by placement, and errors go to
 * errorHandler as GmaError values. Loading is left to subclasses. They must set signalCollector
 * before initialize() or collectSignals() runs, and must fill adsByPlacement for showAd to find
 * anything.
 */
package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import admodels.LoadedAd;
import signals.SignalsCollector;
import signals.SignalsListener;

public abstract class BaseAdAdapter implements AdAdapter {
  protected d_2<l_2> errorHandler;

  protected SignalsCollector signalCollector;
  protected LoadedAd currentAd;
  protected Map<String, LoadedAd> adsByPlacement = new ConcurrentHashMap<>();

  public BaseAdAdapter(d_2<l_2> errorHandler) {
    this.errorHandler = errorHandler;
  }

  @Override
  public void initialize(
      Context context, String[] enabledPlacements, String[] disabledPlacements, SignalsListener initializationListener) {
    signalCollector.collectForPlacements(context, enabledPlacements, disabledPlacements, initializationListener);
  }

  @Override
  public void collectSignals(Context context, SignalsListener signalCollectionListener) {
    signalCollector.collectSignals(context, signalCollectionListener);
  }

  @Override
  public void showAd(final Activity activity, String adString, String placement) {
    final LoadedAd adToShow = adsByPlacement.get(placement);

    // For a missing placement, NO_AD_ERROR is reported with adString as the ad unit id, and the
    // method returns without changing currentAd.
    if (adToShow == null) {
      errorHandler.handleError(GmaError.noAdError(placement, adString,
          "Could not find ad for placement '" + placement + "'."));
      return;
    }
    this.currentAd = adToShow;
    // The runnable shows the ad found for this call's placement, even if a later showAd runs first.
    k_2.a(new Runnable() {
      @Override
      public void run() {
        adToShow.show(activity);
      }
    });
  }
}
