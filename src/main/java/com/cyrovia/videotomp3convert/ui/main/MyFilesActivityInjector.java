/*
 * Hilt_MyFilesActivity casts its generated component to this type to inject itself.
 */
package com.cyrovia.videotomp3convert.ui.main;

public interface MyFilesActivityInjector {
  void injectMyFilesActivity(MyFilesActivity activity);
}
