package com.cyrovia.videotomp3convert;

import builders.ViewWithFragmentBuilder;

import dagger.Binds;
import dagger.Module;

@Module(
    subcomponents = ViewWithFragmentComponent.class
)
interface ViewWithFragmentBindingModule {
  /**
   * Lets FragmentComponent request the generic ViewWithFragmentBuilder and receive this
   * component's builder.
   */
  @Binds
  ViewWithFragmentBuilder bindViewWithFragmentComponentBuilder(
      ViewWithFragmentComponent.ViewWithFragmentComponentBuilder builder);
}
