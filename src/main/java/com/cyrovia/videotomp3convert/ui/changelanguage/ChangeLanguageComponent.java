/*
 * Declares the injection entry point that Hilt_ChangeLanguageActivity uses.
 */
package com.cyrovia.videotomp3convert.ui.changelanguage;

public interface ChangeLanguageComponent {
  void inject(ChangeLanguageActivity activity);

}
