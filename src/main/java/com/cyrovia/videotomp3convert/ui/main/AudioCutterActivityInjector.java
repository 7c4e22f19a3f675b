/*
 * Hilt_AudioCutterActivity casts its generated component to this type and calls it once.
 */
package com.cyrovia.videotomp3convert.ui.main;

public interface AudioCutterActivityInjector {
  void injectAudioCutterActivity(AudioCutterActivity activity);
}
