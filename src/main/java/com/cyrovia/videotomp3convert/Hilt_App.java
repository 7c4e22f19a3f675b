/*
 * Base Application that owns the app-wide injection component and injects the App subclass at
 * startup. ApplicationComponentManager gets the component from the supplier below, which builds
 * DaggerApplicationComponent with this application as its context module. generatedComponent()
 * returns that component. onCreate() injects before calling super, and the injected flag makes any
 * later call to injectIfNecessary() do nothing.
 */
package com.cyrovia.videotomp3convert;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import injection.AppInjector;

public abstract class Hilt_App extends Application implements GeneratedComponentManagerHolder {
  // This is an instance of ApplicationComponentManager, for holding the
  // ApplicationComponent.
  private final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
          return DaggerApplicationComponent.builder().applicationContextModule(
              new ApplicationContextModule(Hilt_App.this)).build();
        }
      });

  // Retrieves the ApplicationComponent from the ApplicationComponentManager.
  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  private boolean injected = false;

  protected void injectIfNecessary() {
    if (!injected) {
      // The flag is set before injectApp runs, so a nested call made during injection does not
      // inject a second time. The cast assumes this object is an App.
      injected = true;

      ((AppInjector) generatedComponent()).injectApp(
          (App) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onCreate() {
    injectIfNecessary();
    super.onCreate();
  }
}
