/*
 * Hilt_IntroAppActivity casts its generated component to this interface to inject itself.
 */
package com.cyrovia.videotomp3convert.ui.intro;

public interface IntroAppActivityInjector {
  void injectIntroAppActivity(IntroAppActivity activity);
}
