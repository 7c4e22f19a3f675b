package com.cyrovia.videotomp3convert;

import builders.ViewBuilder;

import dagger.Binds;
import dagger.Module;

@Module(
    subcomponents = ViewComponent.class
)
interface ViewBindingModule {
  /**
   * Lets ActivityComponent request the generic ViewBuilder and receive this component's builder.
   */
  @Binds
  ViewBuilder bindViewComponentBuilder(
      ViewComponent.ViewComponentBuilder builder);
}
