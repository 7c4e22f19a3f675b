package com.cyrovia.videotomp3convert;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;

import dagger.Binds;
import dagger.Module;

@Module(
    subcomponents = ActivityRetainedComponent.class
)
interface ActivityRetainedBindingModule {
  /**
   * Lets the parent request the generic ActivityRetainedComponentBuilder and receive this component's
   * builder.
   */
  @Binds
  ActivityRetainedComponentBuilder bindActivityRetainedComponentBuilder(
      ActivityRetainedComponent.ActivityRetainedComponentBuilder builder);
}
