/*
 * Hilt_SettingActivity casts its generated component to this type to inject itself.
 */
package com.cyrovia.videotomp3convert.ui.main;

public interface SettingActivityInjector {
  void injectSettingActivity(SettingActivity activity);
}
