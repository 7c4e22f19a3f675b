package com.cyrovia.videotomp3convert;

import dagger.hilt.android.internal.builders.ViewComponentBuilder;

import dagger.Binds;
import dagger.Module;

@Module(
    subcomponents = ViewComponent.class
)
interface ViewBindingModule {
  /**
   * Lets ActivityComponent request the generic ViewComponentBuilder and receive this component's builder.
   */
  @Binds
  ViewComponentBuilder bindViewComponentBuilder(
      ViewComponent.ViewComponentBuilder builder);
}
