package com.cyrovia.videotomp3convert;

import builders.ViewModelBuilder;

import dagger.Binds;
import dagger.Module;

@Module(
    subcomponents = ViewModelComponent.class
)
interface ViewModelBindingModule {
  /**
   * Lets the parent request the generic ViewModelBuilder and receive this component's builder.
   */
  @Binds
  ViewModelBuilder bindViewModelComponentBuilder(
      ViewModelComponent.ViewModelComponentBuilder builder);
}
