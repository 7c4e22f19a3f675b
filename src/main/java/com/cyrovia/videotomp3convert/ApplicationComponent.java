/*
 * Declares the top-level, singleton-scoped Dagger component for the app. Its modules provide
 * app-wide bindings from AppModule and RemoteConfigModule, the application context, and the parent
 * declarations for the retained-activity and service child components. Hilt_App calls the
 * injection method that AppInjector gives it on the App instance.
 */
package com.cyrovia.videotomp3convert;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponent;
import di.AppModule;
import injection.AppInjector;

import dagger.Component;

import javax.inject.Singleton;

import cyletra.codebase.data.RemoteConfigModule;

@Component(
  modules = {
      AppModule.class,
      ActivityRetainedBindingModule.class,
      ServiceBindingModule.class,
      ApplicationContextModule.class,
      dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
      RemoteConfigModule.class
  }
)
@Singleton
public abstract class ApplicationComponent implements AppInjector, dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        GeneratedComponent {
}
