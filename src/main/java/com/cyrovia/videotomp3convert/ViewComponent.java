package com.cyrovia.videotomp3convert;

import android.view.View;

import builders.ViewBuilder;
import components.ComponentMarker;

import dagger.BindsInstance;
import dagger.Subcomponent;

/**
 * This is a child of ActivityComponent, so it cannot see Fragment bindings.
 */
@Subcomponent
public abstract class ViewComponent implements ComponentMarker {
  @Subcomponent.Builder
  interface ViewComponentBuilder extends ViewBuilder {
    @Override
    ViewBuilder view(@BindsInstance View view);
  }
}
