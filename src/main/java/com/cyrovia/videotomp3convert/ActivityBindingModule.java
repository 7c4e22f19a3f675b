package com.cyrovia.videotomp3convert;

import builders.ActivityBuilder;

import dagger.Binds;
import dagger.Module;

@Module(
    subcomponents = ActivityComponent.class
)
interface ActivityBindingModule {
  /**
   * Lets a parent request the generic ActivityBuilder and receive this component's builder.
   */
  @Binds
  ActivityBuilder bindActivityComponentBuilder(
      ActivityComponent.ActivityComponentBuilder builder);
}
