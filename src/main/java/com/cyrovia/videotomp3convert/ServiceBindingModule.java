package com.cyrovia.videotomp3convert;

import builders.ServiceBuilder;

import dagger.Binds;
import dagger.Module;

@Module(
    subcomponents = ServiceComponent.class
)
interface ServiceBindingModule {
  /**
   * Lets the parent request the generic ServiceBuilder and receive this component's builder.
   */
  @Binds
  ServiceBuilder bindServiceComponentBuilder(
      ServiceComponent.ServiceComponentBuilder builder);
}
