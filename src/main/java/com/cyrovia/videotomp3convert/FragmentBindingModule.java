package com.cyrovia.videotomp3convert;

import dagger.hilt.android.internal.builders.FragmentComponentBuilder;

import dagger.Binds;
import dagger.Module;

@Module(
    subcomponents = FragmentComponent.class
)
interface FragmentBindingModule {
  /**
   * Lets ActivityComponent request the generic FragmentComponentBuilder and receive this component's
   * builder.
   */
  @Binds
  FragmentComponentBuilder bindFragmentComponentBuilder(
      FragmentComponent.FragmentComponentBuilder builder);
}
