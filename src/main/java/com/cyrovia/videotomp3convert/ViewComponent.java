/*
 * Injection scope for views hosted directly by an activity. ViewBindingModule makes it a child of
 * ActivityComponent, and view() binds the View.
 */
package com.cyrovia.videotomp3convert;

import android.view.View;

import dagger.hilt.internal.GeneratedComponent;

import dagger.BindsInstance;
import dagger.Subcomponent;

@Subcomponent
public abstract class ViewComponent implements GeneratedComponent {
  @Subcomponent.Builder
  interface ViewComponentBuilder extends dagger.hilt.android.internal.builders.ViewComponentBuilder {
    @Override
    ViewComponentBuilder view(@BindsInstance View view);
  }
}
