package com.cyrovia.videotomp3convert;

import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

import dagger.Binds;
import dagger.Module;

@Module(
    subcomponents = ViewModelComponent.class
)
interface ViewModelBindingModule {
  /**
   * Lets the parent request the generic ViewModelComponentBuilder and receive this component's builder.
   */
  @Binds
  ViewModelComponentBuilder bindViewModelComponentBuilder(
      ViewModelComponent.ViewModelComponentBuilder builder);
}
