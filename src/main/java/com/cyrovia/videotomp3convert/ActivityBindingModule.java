package com.cyrovia.videotomp3convert;

import dagger.hilt.android.internal.builders.ActivityComponentBuilder;

import dagger.Binds;
import dagger.Module;

@Module(
    subcomponents = ActivityComponent.class
)
interface ActivityBindingModule {
  /**
   * Lets a parent request the generic ActivityComponentBuilder and receive this component's builder.
   */
  @Binds
  ActivityComponentBuilder bindActivityComponentBuilder(
      ActivityComponent.ActivityComponentBuilder builder);
}
