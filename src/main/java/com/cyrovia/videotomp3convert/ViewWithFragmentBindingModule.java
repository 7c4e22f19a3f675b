package com.cyrovia.videotomp3convert;

import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;

import dagger.Binds;
import dagger.Module;

@Module(
    subcomponents = ViewWithFragmentComponent.class
)
interface ViewWithFragmentBindingModule {
  /**
   * Lets FragmentComponent request the generic ViewWithFragmentComponentBuilder and receive this
   * component's builder.
   */
  @Binds
  ViewWithFragmentComponentBuilder bindViewWithFragmentComponentBuilder(
      ViewWithFragmentComponent.ViewWithFragmentComponentBuilder builder);
}
