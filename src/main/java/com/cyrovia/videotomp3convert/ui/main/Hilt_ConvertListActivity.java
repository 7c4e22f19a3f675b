package com.cyrovia.videotomp3convert.ui.main;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base for ConvertListActivity. injectActivity casts this instance to that type, so it must be
 * one.
 */
public abstract class Hilt_ConvertListActivity extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  /**
   * Volatile so the unlocked null check in getComponentManager sees a fully built manager.
   */
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  // Flag that indicates whether we've injected the Activity.
  private boolean injected = false;

  /**
   * Package-private, so only subclasses in this package can extend this class.
   */
  Hilt_ConvertListActivity() {
    super();
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectActivity();
      }
    });
  }

  /**
   * Returns the component manager, creating it on first use.
   */
  public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        // Checked again under the lock so two threads cannot both create a manager.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the ComponentManager for this Activity. Can be overridden to provide custom ComponentManagers.
   */
  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    // An override must not call getComponentManager, or it recurses until the stack overflows.
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  /**
   * Injects the Activity. Called by the context listener.
   */
  protected void injectActivity() {
    // Throws ClassCastException unless the generated component implements ConvertListActivityInjector.
    if (!injected) {
      // Set first so that the injection runs only once.
      injected = true;
      ((ConvertListActivityInjector) generatedComponent()).injectConvertListActivity((ConvertListActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  // Returns the generated component of this Activity.
  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }
}
