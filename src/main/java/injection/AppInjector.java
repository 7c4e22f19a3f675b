/*
 * Injection interface with one method that fills in an App instance's fields.
 */
package injection;

import com.cyrovia.videotomp3convert.App;

/**
 * Hilt_App casts its generated component to this type to inject App's fields.
 */
public interface AppInjector {
  void injectApp(App app);
}
