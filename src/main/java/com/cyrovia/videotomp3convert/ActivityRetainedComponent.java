/*
 * Defines the component between the application and its activities. Its modules declare
 * ActivityComponent and ViewModelComponent as children. Its entry points let callers get activity
 * component builders and the retained lifecycle from an instance.
 */
package com.cyrovia.videotomp3convert;

import dagger.hilt.internal.GeneratedComponent;

import dagger.Subcomponent;

@Subcomponent(modules = {
    ActivityBindingModule.class,
    ViewModelBindingModule.class,
    dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class
})
public abstract class ActivityRetainedComponent implements dagger.hilt.android.components.ActivityRetainedComponent,
        dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
  // The builder binds no instances, so build() can be called right away.
  @Subcomponent.Builder
  interface ActivityRetainedComponentBuilder extends dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {}
}
