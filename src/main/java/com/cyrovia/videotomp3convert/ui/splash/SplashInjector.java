/*
 * Single-method contract a dependency component implements so SplashActivity can request
 * injection.
 */
package com.cyrovia.videotomp3convert.ui.splash;

public interface SplashInjector {
  /**
   * Hilt_SplashActivity casts its generated component to this type to call this.
   */
  void injectSplashActivity(SplashActivity activity);
}
