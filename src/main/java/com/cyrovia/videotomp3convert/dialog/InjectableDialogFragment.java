/*
 * Gives a dialog fragment Hilt-style member injection. On the first attach it wraps the host
 * context, then gets the generated component from a lazily built FragmentComponentManager and
 * injects this instance once. getContext() and the layout inflater both hand out the wrapped
 * context. Attaching later to a different activity fails a state check.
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

public abstract class InjectableDialogFragment extends AppBaseDialogFragment implements GeneratedComponentManager<Object> {

    /**
     * Guards the one-time creation in componentManager(). The field is volatile, so a manager
     * built under this lock is seen by other threads.
     */
    private final Object componentLock = new Object();

    private volatile FragmentComponentManager componentManager;

    /**
     * Both onAttach overloads call injectMembers, so this flag limits injection to one run per
     * instance.
     */
    private boolean injectedFlag = false;

    private ContextWrapper componentContext;

    // true when the Fragment getContext() fix is disabled
    private boolean getContextFixDisabled;

    InjectableDialogFragment(int layout)
    {
        super(layout);
    }

    private void initComponentContext() {
        // Only the first call builds the wrapper and reads the flag. Both onAttach methods call
        // this after super.onAttach, when super.getContext() returns the host context.
        if (this.componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            getContextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Before any attach, getContextFixDisabled is still false, so this returns null. After
        // detach it also returns null, unless the fix was read as disabled; then the stored
        // wrapper is returned.
        if (super.getContext() == null && !getContextFixDisabled) {
            return null;
        } else {
            initComponentContext();
            return componentContext;
        }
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

    protected void injectMembers() {
        if (!injectedFlag) {
            // The cast needs this instance to be a SaveAudioCutterSuccessDialog. The component,
            // cast to its injector, fills in the dialog's injected members.
            injectedFlag = true;
            ((SaveAudioCutterSuccessDialogInjector)((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((SaveAudioCutterSuccessDialog) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initComponentContext();
        injectMembers();
    }

    @Override
    public LayoutInflater onGetLayoutInflater( Bundle savedInstanceState) {
        LayoutInflater fragmentInflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning onto the wrapper makes views inflated by this fragment see the component context
        // instead of the plain host context.
        return fragmentInflater.cloneInContext( FragmentComponentManager.createContextWrapper(fragmentInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // componentContext is kept from the first attach, so a later attach to another activity
        // fails here rather than reusing the old wrapper.
        Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initComponentContext();
        injectMembers();
    }

}
