package com.cyrovia.videotomp3convert.ui.main;

public interface SettingsInjector {
  /**
   * Hilt_ListVideoActivity casts its generated component to this type to call this.
   */
  void injectListVideoActivity(ListVideoActivity UnsafeType);
}
