package com.cyrovia.videotomp3convert.service;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

/**
 * Creates the component manager lazily and injects ConvertService fields once, when the service is
 * created.
 */
abstract class HiltServiceBase extends Service implements m6.c_2 {
    private volatile ServiceComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    @Override
    public final Object r() {
        return getComponentManager().r();
    }

    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    /**
     * Double-checked locking. The volatile field ensures other threads see only a fully built
     * manager.
     */
    public final ServiceComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((ConvertServiceComponent) r()).inject((ConvertService) m6.e_2.a(this));
        }
    }

    @Override
    public void onCreate() {
        // Injects before the rest of creation, so subclass onCreate code can rely on the injected
        // fields.
        inject();
        super.onCreate();
    }
}
