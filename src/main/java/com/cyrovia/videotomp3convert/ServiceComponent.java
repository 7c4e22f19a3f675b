package com.cyrovia.videotomp3convert;

import android.app.Service;

import builders.ServiceBuilder;
import com.cyrovia.videotomp3convert.service.ConvertServiceComponent;
import components.ComponentMarker;
import scopes.ServiceScope;

import dagger.BindsInstance;
import dagger.Subcomponent;

/**
 * This is a child of ApplicationComponent only, so activity and fragment bindings are not visible
 * here. The Service is bound through the builder.
 */
@Subcomponent
public abstract class ServiceComponent implements ConvertServiceComponent, ServiceScope, ComponentMarker {
  @Subcomponent.Builder
  interface ServiceComponentBuilder extends ServiceBuilder {
    @Override
    ServiceBuilder service(@BindsInstance Service service);
  }
}
