/*
 * Hilt_MainActivity casts its generated component to this type to inject itself.
 */
package com.cyrovia.videotomp3convert.ui.main;

public interface MainActivityInjector {
  void injectMainActivity(MainActivity activity);
}
