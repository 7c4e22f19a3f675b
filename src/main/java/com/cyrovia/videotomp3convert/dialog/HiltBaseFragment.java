/*
 * Gives a dialog fragment a Hilt component and injects it once, when it is first attached. The
 * component manager is created lazily under a lock, getContext returns a Hilt wrapper built on
 * first use, and the layout inflater is cloned onto a wrapper so that inflated views see the
 * fragment's component. Injection casts the generated component to RateAppDialogInjector and this
 * fragment to RateAppDialog, so the concrete subclass must be a RateAppDialog.
 */
package com.cyrovia.videotomp3convert.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import cyletra.codebase.AppBaseDialogFragment;

public abstract class HiltBaseFragment extends AppBaseDialogFragment implements GeneratedComponentManager<Object> {

    private final Object componentLock = new Object();

    /**
     * Volatile so that the double-checked creation in componentManager publishes a fully built
     * manager to other threads.
     */
    private volatile FragmentComponentManager componentManager;

    /**
     * Guards injectOnce so that repeated onAttach calls inject only the first time.
     */
    private boolean injected = false;

    HiltBaseFragment(int layoutResourceId) {
        super(layoutResourceId);
    }

    private ContextWrapper hiltContext;
    private boolean getContextFixDisabled;

    /**
     * Builds the wrapper and reads the context-fix flag on the first call that finds no wrapper;
     * later calls keep both values.
     */
    private void ensureHiltContext() {
        if (hiltContext == null) {
            hiltContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            getContextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Without a base context this returns null unless getContextFixDisabled was set earlier.
        // Otherwise the stored wrapper is returned.
        if (super.getContext() == null && !getContextFixDisabled) {
            return null;
        }
        ensureHiltContext();
        return hiltContext;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * The flag is set before injecting, so an exception from inject still leaves the fragment
     * marked as injected.
     */
    protected void injectOnce() {
        if (!injected) {
            injected = true;
            RateAppDialogInjector injector = (RateAppDialogInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent();
            injector.inject((RateAppDialog) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureHiltContext();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A second attach to a different activity fails this state check; an attach with no
        // wrapper yet, or to the same activity, passes.
        Preconditions.checkState(hiltContext == null || FragmentComponentManager.findActivity(hiltContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureHiltContext();
        injectOnce();
    }
}
