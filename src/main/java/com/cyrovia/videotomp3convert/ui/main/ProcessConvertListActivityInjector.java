/*
 * Declares the single entry point for filling in the injected fields of a
 * ProcessConvertListActivity.
 */
package com.cyrovia.videotomp3convert.ui.main;

public interface ProcessConvertListActivityInjector {
  /**
   * Hilt_ProcessConvertListActivity casts its generated component to this type to call this.
   */
  void injectProcessConvertListActivity(ProcessConvertListActivity activity);
}
