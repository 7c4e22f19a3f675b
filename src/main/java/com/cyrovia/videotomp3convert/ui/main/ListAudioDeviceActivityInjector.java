/*
 * Hilt_ListAudioDeviceActivity casts its generated component to this type to inject itself.
 */
package com.cyrovia.videotomp3convert.ui.main;

public interface ListAudioDeviceActivityInjector {
  void injectListAudioDeviceActivity(ListAudioDeviceActivity activity);
}
