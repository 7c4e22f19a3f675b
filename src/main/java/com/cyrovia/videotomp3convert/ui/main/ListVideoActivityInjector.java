/*
 * Declares the single entry point for filling in the injected fields of a ListVideoActivity.
 */
package com.cyrovia.videotomp3convert.ui.main;

public interface ListVideoActivityInjector {
  /**
   * Hilt_ListVideoActivity casts its generated component to this type to call this.
   */
  void injectListVideoActivity(ListVideoActivity activity);
}
