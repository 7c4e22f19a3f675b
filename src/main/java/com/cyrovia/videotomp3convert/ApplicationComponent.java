package com.cyrovia.videotomp3convert;

import appmodules.AppBindingsModule;
import appmodules.AppModule;
import appmodules.AppProvidersModule;
import components.ComponentMarker;
import coremodules.CoreModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import injection.AppInjector;

import dagger.Component;

import javax.inject.Singleton;

import cyletra.codebase.data.RemoteConfigModule;

@Component(
  modules = {
      AppModule.class, AppBindingsModule.class, AppProvidersModule.class,
      ActivityRetainedBindingModule.class,
      ServiceBindingModule.class,
      ApplicationContextModule.class,
      dagger.hilt.android.flags.b_2.class,
      androidx.hilt.work.b_2.class,
      CoreModule.class,
      RemoteConfigModule.class
  }
)
@Singleton
public abstract class ApplicationComponent implements AppInjector, dagger.hilt.android.flags.a_2.a_3,
        dagger.hilt.android.internal.managers.b_2.b_3, dagger.hilt.android.internal.managers.h_2.a_2,
        ComponentMarker {
}
