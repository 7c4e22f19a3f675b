/*
 * Hilt_ConvertSuccessActivity casts its generated component to this type to inject itself.
 */
package com.cyrovia.videotomp3convert.ui.main;

public interface ConvertSuccessActivityInjector {
  void injectConvertSuccessActivity(ConvertSuccessActivity activity);
}
