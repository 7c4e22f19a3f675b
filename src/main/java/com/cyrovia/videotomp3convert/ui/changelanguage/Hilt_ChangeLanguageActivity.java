/*
 * Base class that injects ChangeLanguageActivity's fields and supplies its view model factory.
 * Both constructors register a listener that calls inject once the activity's context becomes
 * available. getComponentManager creates the component manager on first use, and
 * generatedComponent exposes the component cast in inject. The injected flag keeps injection to a
 * single run per activity.
 */
package com.cyrovia.videotomp3convert.ui.changelanguage;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class Hilt_ChangeLanguageActivity extends AppCompatActivity
    implements dagger.hilt.internal.GeneratedComponentManager<Object> {
private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_ChangeLanguageActivity() {
    super();
    registerContextListener();
  }

  private void registerContextListener() {
    // Injecting from this callback instead of from a constructor means the component manager is
    // used only after the activity has a context.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public final ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      // The volatile field plus the lock ensure that concurrent first calls create a single
      // manager.
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before injecting, so a second callback does nothing even if it arrives
      // while the first injection is still running.
      injected = true;
      ((ChangeLanguageComponent) generatedComponent()).inject((ChangeLanguageActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory with the activity factory from DefaultViewModelFactories; the
    // default factory is passed in alongside it.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  Hilt_ChangeLanguageActivity(int contentLayoutId) {
    super(contentLayoutId);
    // Also registers the listener, so this constructor injects the same way as the no-argument
    // one.
    registerContextListener();
  }
}
