/*
 * Declares the single entry point for filling in the injected fields of a VideoConvertActivity.
 */
package com.cyrovia.videotomp3convert.ui.main;

public interface VideoConvertActivityInjector {
  /**
   * Hilt_VideoConvertActivity casts its generated component to this type to call this.
   */
  void injectVideoConvertActivity(VideoConvertActivity activity);
}
