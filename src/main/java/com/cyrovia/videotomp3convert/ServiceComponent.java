/*
 * Defines the per-service injection scope, a child of ApplicationComponent declared through
 * ServiceBindingModule. service() binds the Service instance before build(), and
 * ConvertServiceComponent adds the service-side injection methods.
 */
package com.cyrovia.videotomp3convert;

import android.app.Service;

import com.cyrovia.videotomp3convert.service.ConvertServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

import dagger.BindsInstance;
import dagger.Subcomponent;

@Subcomponent
public abstract class ServiceComponent implements ConvertServiceComponent, dagger.hilt.android.components.ServiceComponent, GeneratedComponent {
  @Subcomponent.Builder
  interface ServiceComponentBuilder extends dagger.hilt.android.internal.builders.ServiceComponentBuilder {
    @Override
    ServiceComponentBuilder service(@BindsInstance Service service);
  }
}
