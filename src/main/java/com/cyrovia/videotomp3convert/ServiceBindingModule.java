package com.cyrovia.videotomp3convert;

import dagger.hilt.android.internal.builders.ServiceComponentBuilder;

import dagger.Binds;
import dagger.Module;

@Module(
    subcomponents = ServiceComponent.class
)
interface ServiceBindingModule {
  /**
   * Lets the parent request the generic ServiceComponentBuilder and receive this component's builder.
   */
  @Binds
  ServiceComponentBuilder bindServiceComponentBuilder(
      ServiceComponent.ServiceComponentBuilder builder);
}
