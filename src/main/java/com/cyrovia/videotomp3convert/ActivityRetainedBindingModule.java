package com.cyrovia.videotomp3convert;

import builders.ActivityRetainedBuilder;

import dagger.Binds;
import dagger.Module;

@Module(
    subcomponents = ActivityRetainedComponent.class
)
interface ActivityRetainedBindingModule {
  /**
   * Lets the parent request the generic ActivityRetainedBuilder and receive this component's
   * builder.
   */
  @Binds
  ActivityRetainedBuilder bindActivityRetainedComponentBuilder(
      ActivityRetainedComponent.ActivityRetainedComponentBuilder builder);
}
