/*
 * Declares the single entry point for filling in the injected fields of a ConvertListActivity.
 */
package com.cyrovia.videotomp3convert.ui.main;

public interface ConvertListActivityInjector {
  /**
   * Hilt_ConvertListActivity casts its generated component to this type to call this.
   */
  void injectConvertListActivity(ConvertListActivity activity);
}
