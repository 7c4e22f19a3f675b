/*
 * Gives ConvertService lazy access to its dependency component and injects its fields once, before
 * Service.onCreate runs. getComponentManager creates the manager on first use, and inject casts
 * the component to ConvertServiceComponent so it can fill this ConvertService.
 */
package com.cyrovia.videotomp3convert.service;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

abstract class HiltServiceBase extends Service implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    private volatile ServiceComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    public final ServiceComponentManager getComponentManager() {
        if (componentManager == null) {
            // Double-checked locking: the volatile field plus the lock ensure that concurrent
            // first calls create only one manager.
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected void inject() {
        // The flag makes repeated calls no-ops, so fields are injected only once per instance.
        if (!injected) {
            injected = true;
            ((ConvertServiceComponent) generatedComponent()).inject((ConvertService) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate so that subclasses see their fields set.
        inject();
        super.onCreate();
    }
}
