/*
 * Defines the per-fragment injection scope, a child of ActivityComponent declared through
 * FragmentBindingModule, whose builder binds the Fragment instance. It provides injection methods
 * for the app's dialogs and list fragments, plus CodebaseInjector. It declares
 * ViewWithFragmentComponent as its own child, for views created inside a fragment.
 */
package com.cyrovia.videotomp3convert;

import androidx.fragment.app.Fragment;

import com.cyrovia.videotomp3convert.dialog.RateAppDialogInjector;
import com.cyrovia.videotomp3convert.dialog.SaveAudioCutterSuccessDialogInjector;
import com.cyrovia.videotomp3convert.dialog.SetRingtoneSuccessDialogInjector;
import com.cyrovia.videotomp3convert.fragment.AudioListFragmentInjector;
import com.cyrovia.videotomp3convert.fragment.VideoListFragmentInjector;
import dagger.hilt.internal.GeneratedComponent;

import dagger.BindsInstance;
import dagger.Subcomponent;
import cyletra.codebase.CodebaseInjector;

@Subcomponent(modules = {
    ViewWithFragmentBindingModule.class
})
public abstract class FragmentComponent implements RateAppDialogInjector, SaveAudioCutterSuccessDialogInjector,
        SetRingtoneSuccessDialogInjector,
        AudioListFragmentInjector,
        VideoListFragmentInjector,
        dagger.hilt.android.components.FragmentComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint,
        GeneratedComponent,
        CodebaseInjector{
  // fragment() must be called before build(). The passed Fragment can then be injected as Fragment
  // in this component.
  @Subcomponent.Builder
  interface FragmentComponentBuilder extends dagger.hilt.android.internal.builders.FragmentComponentBuilder {
    @Override
    FragmentComponentBuilder fragment(@BindsInstance Fragment fragment);
  }
}
