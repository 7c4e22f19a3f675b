package com.cyrovia.videotomp3convert;

import androidx.lifecycle.c0_2;

import builders.ViewModelBuilder;
import components.ComponentMarker;
import scopes.ViewModelScope;
import viewmodel.ViewModelLifetime;

import dagger.BindsInstance;
import dagger.Subcomponent;

/**
 * This is a child of ActivityRetainedComponent. Each instance receives the lifetime and
 * stateHolder passed to its builder as bindings.
 */
@Subcomponent(modules = dagger.hilt.android.internal.lifecycle.f_2.class)
public abstract class ViewModelComponent implements ViewModelScope,
        dagger.hilt.android.internal.lifecycle.d_2.b_2, ComponentMarker {
  @Subcomponent.Builder
  interface ViewModelComponentBuilder extends ViewModelBuilder {
    @Override
    ViewModelBuilder lifetime(@BindsInstance ViewModelLifetime lifetime);

    @Override
    ViewModelBuilder stateHolder(@BindsInstance c0_2 stateHolder);
  }
}
