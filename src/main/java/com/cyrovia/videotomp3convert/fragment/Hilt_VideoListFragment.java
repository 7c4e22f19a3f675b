/*
 * Base for a fragment that owns its generated component and its injected members. The first
 * onAttach builds a context wrapper from the host context and then injects through the component,
 * which componentManager() creates lazily under a lock. getContext(), the layout inflater and the
 * default view model factory all route through this fragment's component instead of the bare host.
 * The cast in injectMembers expects this instance to be a VideoListFragment, and both constructors
 * are package-private.
 */
package com.cyrovia.videotomp3convert.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Fragment base that owns its generated component and injects members once, on the first attach.
 */
public abstract class Hilt_VideoListFragment extends Fragment implements GeneratedComponentManager<Object> {

    /**
     * Used only while the manager is first created.
     */
    private final Object componentLock = new Object();

    /**
     * Volatile so the double-checked lock publishes a fully built manager to other threads.
     */
    private volatile FragmentComponentManager componentManager;

    /**
     * Stays true once set, so later attaches skip injection.
     */
    private boolean injectedFlag = false;

    /**
     * Built at the first attach and never replaced afterwards.
     */
    private ContextWrapper componentContext;

    // true when the Fragment getContext() fix is disabled
    private boolean getContextFixDisabled;

    Hilt_VideoListFragment()
    {
        // The no-layout constructor leaves view creation to the subclass.
        super();
    }

    Hilt_VideoListFragment(int layout)
    {
        // Passes the layout resource to Fragment, which then inflates it as the fragment's view.
        super(layout);
    }

    /**
     * Builds the component wrapper once; later calls keep that first wrapper.
     */
    private void initComponentContext() {
        if (this.componentContext == null) {
            // super.getContext() is read here because the overridden getContext() would call back
            // into this method.
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            getContextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Returns null while detached unless the getContext() fix is disabled; then the cached
        // wrapper is returned.
        if (super.getContext() == null && !getContextFixDisabled) {
            return null;
        } else {
            initComponentContext();
            return componentContext;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so the component can supply view models.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        // Goes through componentManager(), so repeated calls share the manager built there once.
        return componentManager().generatedComponent();
    }

    /**
     * Subclasses may override this; componentManager() calls it at most once per instance.
     */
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

    protected void injectMembers() {
        // Both onAttach overloads call this, so the flag limits injection to the first call.
        if (!injectedFlag) {
            injectedFlag = true;
            ((VideoListFragmentInjector)generatedComponent()).inject((VideoListFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        // The base attach must run first, or super.getContext() is still null when the wrapper is
        // built.
        super.onAttach(context);
        initComponentContext();
        injectMembers();
    }

    @Override
    public LayoutInflater onGetLayoutInflater( Bundle savedInstanceState) {
        LayoutInflater fragmentInflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated here get a context wrapper tied to this fragment.
        return fragmentInflater.cloneInContext( FragmentComponentManager.createContextWrapper(fragmentInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        // The base attach runs before the state check, the same as in the Context overload.
        super.onAttach(activity);
        // A repeat attach passes only when the cached wrapper resolves to this same activity.
        Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initComponentContext();
        // Injection follows the wrapper, so members are set before onCreate of the subclass.
        injectMembers();
    }

}
