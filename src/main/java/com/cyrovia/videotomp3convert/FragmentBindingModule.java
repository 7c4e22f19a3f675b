package com.cyrovia.videotomp3convert;

import builders.FragmentBuilder;

import dagger.Binds;
import dagger.Module;

@Module(
    subcomponents = FragmentComponent.class
)
interface FragmentBindingModule {
  /**
   * Lets ActivityComponent request the generic FragmentBuilder and receive this component's
   * builder.
   */
  @Binds
  FragmentBuilder bindFragmentComponentBuilder(
      FragmentComponent.FragmentComponentBuilder builder);
}
