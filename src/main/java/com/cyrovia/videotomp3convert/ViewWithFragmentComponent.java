/*
 * Injection scope for views inside a fragment. ViewWithFragmentBindingModule makes it a child of
 * FragmentComponent, so these views can use fragment bindings.
 */
package com.cyrovia.videotomp3convert;

import android.view.View;

import dagger.hilt.internal.GeneratedComponent;

import dagger.BindsInstance;
import dagger.Subcomponent;

@Subcomponent
public abstract class ViewWithFragmentComponent implements GeneratedComponent {
  @Subcomponent.Builder
  interface ViewWithFragmentComponentBuilder extends dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder {
    @Override
    ViewWithFragmentComponentBuilder view(@BindsInstance View view);
  }
}
