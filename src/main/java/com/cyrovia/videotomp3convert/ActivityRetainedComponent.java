package com.cyrovia.videotomp3convert;

import builders.ActivityRetainedBuilder;
import components.ComponentMarker;
import scopes.ActivityRetainedScope;

import dagger.Subcomponent;

/**
 * This is a child of ApplicationComponent and the parent of ActivityComponent and
 * ViewModelComponent, so both of those can see its bindings.
 */
@Subcomponent(modules = {
    ActivityBindingModule.class,
    ViewModelBindingModule.class,
    dagger.hilt.android.internal.managers.g_2.class
})
public abstract class ActivityRetainedComponent implements ActivityRetainedScope,
        dagger.hilt.android.internal.managers.a_2.a_3,
        dagger.hilt.android.internal.managers.b_2.d_2, ComponentMarker {
  @Subcomponent.Builder
  interface ActivityRetainedComponentBuilder extends ActivityRetainedBuilder {}
}
