package com.cyrovia.videotomp3convert;

import android.view.View;

import builders.ViewWithFragmentBuilder;
import components.ComponentMarker;

import dagger.BindsInstance;
import dagger.Subcomponent;

/**
 * This is a child of FragmentComponent, so unlike ViewComponent it sees the Fragment binding.
 */
@Subcomponent
public abstract class ViewWithFragmentComponent implements ComponentMarker {
  @Subcomponent.Builder
  interface ViewWithFragmentComponentBuilder extends ViewWithFragmentBuilder {
    @Override
    ViewWithFragmentBuilder view(@BindsInstance View view);
  }
}
