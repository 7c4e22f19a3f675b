/*
 * Defines the per-activity injection scope: a Dagger subcomponent whose builder takes the Activity
 * instance and whose interfaces provide injection methods for the app's activities, plus Hilt
 * entry points for view-model factories and fragment component builders. Its modules declare the
 * fragment and view components as children, so fragments and views injected from an activity can
 * use this component's bindings. ActivityBindingModule registers it as a child of
 * ActivityRetainedComponent, which supplies its builder.
 */
package com.cyrovia.videotomp3convert;

import android.app.Activity;

import com.cyrovia.videotomp3convert.ui.changelanguage.ChangeLanguageComponent;
import com.cyrovia.videotomp3convert.ui.intro.IntroAppActivityInjector;
import com.cyrovia.videotomp3convert.ui.main.AudioInFolderActivityInjector;
import com.cyrovia.videotomp3convert.ui.main.ConvertSuccessActivityInjector;
import dagger.hilt.internal.GeneratedComponent;

import dagger.BindsInstance;
import dagger.Subcomponent;

@Subcomponent(modules = {
    FragmentBindingModule.class,
    ViewBindingModule.class,
    dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule.class,
    dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule.class
})
public abstract class ActivityComponent implements ChangeLanguageComponent, IntroAppActivityInjector,
        com.cyrovia.videotomp3convert.ui.main.AudioCutterActivityInjector,
        AudioInFolderActivityInjector,
        com.cyrovia.videotomp3convert.ui.main.ConvertListActivityInjector,
        ConvertSuccessActivityInjector,
        com.cyrovia.videotomp3convert.ui.main.ListAudioDeviceActivityInjector,
        com.cyrovia.videotomp3convert.ui.main.ListVideoActivityInjector,
        com.cyrovia.videotomp3convert.ui.main.MainActivityInjector,
        com.cyrovia.videotomp3convert.ui.main.MyFilesActivityInjector,
        com.cyrovia.videotomp3convert.ui.main.ProcessConvertListActivityInjector,
        com.cyrovia.videotomp3convert.ui.main.SettingActivityInjector,
        com.cyrovia.videotomp3convert.ui.main.VideoConvertActivityInjector,
        com.cyrovia.videotomp3convert.ui.splash.SplashInjector,
        dagger.hilt.android.components.ActivityComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        GeneratedComponent {
  // activity() must be called before build(). The Activity passed to it can then be injected as
  // Activity anywhere inside this component.
  @Subcomponent.Builder
  interface ActivityComponentBuilder extends dagger.hilt.android.internal.builders.ActivityComponentBuilder {
    @Override
    ActivityComponentBuilder activity(@BindsInstance Activity activity);
  }
}
