/*
 * Hilt_AudioInFolderActivity casts its component to this type to have its fields filled.
 */
package com.cyrovia.videotomp3convert.ui.main;

public interface AudioInFolderActivityInjector {
  void injectAudioInFolderActivity(AudioInFolderActivity activity);
}
