/*
 * Builds the errors that the ad adapter code reports, all under the domain "GMA". Each factory
 * picks a c_2 code and a message and passes extra arguments to the l_2 constructor. Four of the
 * seven pass the placement id, the query id and the message, in that order.
 */
package com.unity3d.scar.adapter.common;

import admodels.AdMetadata;

public class GmaError extends l_2 {
  public GmaError(c_2 code, Object... args) {
    super(code, null, args);
  }

  public GmaError(c_2 code, String message, Object... args) {
    super(code, message, args);
  }

  /**
   * For example, placement "banner" gives "Cannot show ad that is not loaded for placement
   * banner", used as both the message and the last argument.
   */
  public static GmaError adNotLoaded(AdMetadata ad) {
    String errorString =
        String.format(
            "Cannot show ad that is not loaded for placement %s", ad.getPlacementId());

    return new GmaError(
        c_2.AD_NOT_LOADED_ERROR,
        errorString,
        ad.getPlacementId(),
        ad.getQueryId(),
        errorString);
  }

  /**
   * Passes no extra arguments, only the code and the message.
   */
  public static GmaError unsupported(String errorString) {
    return new GmaError(c_2.SCAR_UNSUPPORTED, errorString);
  }

  public static GmaError internalLoadError(AdMetadata ad, String errorString) {
    return new GmaError(
        c_2.INTERNAL_LOAD_ERROR,
        errorString,
        ad.getPlacementId(),
        ad.getQueryId(),
        errorString);
  }

  public static GmaError internalShowError(AdMetadata ad, String errorString) {
    return new GmaError(
        c_2.INTERNAL_SHOW_ERROR,
        errorString,
        ad.getPlacementId(),
        ad.getQueryId(),
        errorString);
  }

  public static GmaError internalSignalsError(String errorString) {
    return new GmaError(
        c_2.INTERNAL_SIGNALS_ERROR, errorString, errorString);
  }

  /**
   * Unlike the AdMetadata factories, the second argument is the caller's ad unit id, not a query
   * id.
   */
  public static GmaError noAdError(String placement, String adUnitId, String errorString) {
    return new GmaError(
        c_2.NO_AD_ERROR, errorString, placement, adUnitId, errorString);
  }

  public static GmaError queryInfoMissing(AdMetadata ad) {

    String errorString =
        String.format(
            "Missing queryInfoMetadata for ad %s",
            ad.getPlacementId());

    return new GmaError(
        c_2.QUERY_NOT_FOUND_ERROR,
        errorString,
        ad.getPlacementId(),
        ad.getQueryId(),
        errorString);
  }

  @Override
  public String getDomain() {
    return "GMA";
  }
}
