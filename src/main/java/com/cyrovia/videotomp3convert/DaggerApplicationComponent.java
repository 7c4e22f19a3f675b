/*
 * Wires the app's object graph for Dagger and Hilt. A builder creates the application component,
 * which hands out builders for service and retained-activity components; retained components
 * create activity components, and activity components create fragment components and ViewModel
 * factories. Each nested component keeps references to its parents and reaches upward for every
 * object it injects. All injected members here come from application-level providers, so every
 * screen, dialog and service shares one instance of each. Those providers are memoized switching
 * providers that build an object by numeric id on first request and pull its dependencies through
 * sibling providers.
 */
package com.cyrovia.videotomp3convert;

import android.app.Activity;
import android.app.Service;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.squareup.moshi.Moshi;
import com.cyrovia.videotomp3convert.dialog.DialogMembersInjector;
import com.cyrovia.videotomp3convert.dialog.SaveAudioCutterSuccessDialogMembersInjector;
import com.cyrovia.videotomp3convert.dialog.RateAppDialog;
import com.cyrovia.videotomp3convert.dialog.RateAppDialogMembersInjector;
import com.cyrovia.videotomp3convert.dialog.SaveAudioCutterSuccessDialog;
import com.cyrovia.videotomp3convert.dialog.SetRingtoneSuccessDialog;
import com.cyrovia.videotomp3convert.service.ConvertService;
import com.cyrovia.videotomp3convert.ui.changelanguage.ChangeLanguageActivity;
import com.cyrovia.videotomp3convert.ui.intro.IntroAppActivity;
import com.cyrovia.videotomp3convert.ui.main.AudioCutterActivity;
import com.cyrovia.videotomp3convert.ui.main.AudioInFolderActivity;
import com.cyrovia.videotomp3convert.ui.main.ConvertListActivity;
import com.cyrovia.videotomp3convert.ui.main.ConvertSuccessActivity;
import com.cyrovia.videotomp3convert.ui.main.ListAudioDeviceActivity;
import com.cyrovia.videotomp3convert.ui.main.ListVideoActivity;
import com.cyrovia.videotomp3convert.ui.main.MainActivity;
import com.cyrovia.videotomp3convert.ui.main.MyFilesActivity;
import com.cyrovia.videotomp3convert.ui.main.ProcessConvertListActivity;
import com.cyrovia.videotomp3convert.ui.main.SettingActivity;
import com.cyrovia.videotomp3convert.ui.main.VideoConvertActivity;
import com.cyrovia.videotomp3convert.ui.main.MainActivityMembersInjector;
import com.cyrovia.videotomp3convert.ui.main.SettingActivityMembersInjector;
import com.cyrovia.videotomp3convert.ui.main.ConvertSuccessActivityMembersInjector;
import com.cyrovia.videotomp3convert.ui.main.AudioCutterActivityMembersInjector;
import com.cyrovia.videotomp3convert.ui.main.ListAudioDeviceActivityMembersInjector;
import com.cyrovia.videotomp3convert.ui.main.AudioInFolderActivityMembersInjector;
import com.cyrovia.videotomp3convert.ui.main.MyFilesActivityMembersInjector;
import com.cyrovia.videotomp3convert.ui.main.ListVideoActivityMembersInjector;
import com.cyrovia.videotomp3convert.ui.main.VideoConvertActivityMembersInjector;
import com.cyrovia.videotomp3convert.ui.splash.SplashActivity;
import com.cyrovia.videotomp3convert.ui.splash.SplashActivityMembersInjector;
import com.cyrovia.videotomp3convert.ui.changelanguage.ChangeLanguageActivityMembersInjector;
import com.cyrovia.videotomp3convert.ui.intro.IntroAppActivityMembersInjector;
import com.cyrovia.videotomp3convert.service.ConvertServiceMembersInjector;
import com.cyrovia.videotomp3convert.fragment.FragmentMembersInjector;
import com.cyrovia.videotomp3convert.fragment.VideoListFragmentMembersInjector;
import com.cyrovia.videotomp3convert.fragment.AudioListFragment;
import com.cyrovia.videotomp3convert.fragment.VideoListFragment;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import ads.admob.AdmobManager;
import app.AppMembersInjector;
import mapper.InterstitialRewardedAdConfigModelMapper;
import mapper.RequestConsentConfigModelMapper;
import mapper.BannerAdConfigModelMapper;
import mapper.AppConfigModelMapper;
import mapper.AdPlaceModelMapper;
import mapper.RewardedAdConfigModelMapper;
import mapper.PreventAdClickConfigModelMapper;
import mapper.InterstitialAdConfigModelMapper;
import mapper.NativeAdConfigModelMapper;
import mapper.AppOpenAdConfigModelMapper;
import mapper.SplashScreenConfigModelMapper;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import di.AppModule;
import di.AppModuleMoshiFactory;
import util.AppExecutors;
import cyletra.codebase.AppBaseDialogFragment;
import cyletra.codebase.AppPreferences;
import cyletra.codebase.AppBaseDialogFragmentMembersInjector;
import cyletra.codebase.admob.AppOpenAdManager;
import cyletra.codebase.data.RemoteConfigService;
import cyletra.codebase.data.RemoteConfigRepositoryImpl;

/**
 * Holds only a static entry point. The private constructor means the outer class is never
 * instantiated; all state lives in the nested component classes.
 */
public final class DaggerApplicationComponent {
    /**
     * Returns a new Builder on each call, so two builders yield two independent graphs, each with
     * its own singleton instances.
     */
    public static Builder builder() {
        return new Builder();
    }

    private DaggerApplicationComponent() {
    }

    /**
     * Collects the modules needed for the application component. Only the context module can be
     * supplied from outside, and it must be set before build().
     */
    public static final class Builder {
        /**
         * Only build() assigns this field, so build() always falls back to a new AppModule. That
         * module is later the source of the Moshi instance.
         */
        private AppModule appModule;

        /**
         * Required. It supplies the application Context read by the providers for the repository,
         * the ad managers and the preferences.
         */
        private ApplicationContextModule applicationContextModule;

        private Builder() {
        }

        public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
            // Dagger's Preconditions rejects null here with a NullPointerException, so a null
            // module fails at this call rather than at build time.
            this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
            return this;
        }

        /**
         * Each call returns a new component with its own lazily built singletons, so the app
         * should keep and reuse one.
         */
        public ApplicationComponent build() {
            if (appModule == null) {
                this.appModule = new AppModule();
            }
            // Throws an IllegalStateException naming ApplicationContextModule if the setter above
            // was never called. AppModule needs no such check because it was just defaulted.
            Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
            // The constructor runs initialize(), so every provider is assigned before any caller
            // can request an object.
            return new ApplicationComponentImpl(appModule, applicationContextModule);
        }
    }

    /**
     * The application component creates one of these for each retained component it is asked for.
     * It keeps only the application parent because the retained level takes no inputs of its own.
     */
    private static final class ActivityRetainedComponentBuilderImpl implements ActivityRetainedComponent.ActivityRetainedComponentBuilder {
        private final ApplicationComponentImpl applicationComponentImpl;

        private ActivityRetainedComponentBuilderImpl(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public ActivityRetainedComponent build() {
            // Every build() makes a new retained component with its own memoized lifecycle, so two
            // calls give two unrelated retained scopes.
            return new ActivityRetainedComponentImpl(applicationComponentImpl);
        }
    }

    /**
     * Gathers the Activity for one ActivityComponent. It holds both ancestors so that the new
     * component, and the fragment and ViewModel builders it later creates, can reach the shared
     * singletons and the retained scope.
     */
    private static final class ActivityComponentBuilderImpl implements ActivityComponent.ActivityComponentBuilder {
        private final ApplicationComponentImpl applicationComponentImpl;

        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        /**
         * Null until activity() is called; build() refuses to proceed without it.
         */
        private Activity activity;

        private ActivityComponentBuilderImpl(ApplicationComponentImpl applicationComponentImpl,
                ActivityRetainedComponentImpl activityRetainedComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }

        @Override
        public ActivityComponentBuilderImpl activity(Activity activity) {
            // Null is rejected immediately. A second call replaces the earlier value, since the
            // builder keeps only the last one.
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public ActivityComponent build() {
            // Throws an IllegalStateException if activity() was skipped.
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            return new ActivityComponentImpl(applicationComponentImpl, activityRetainedComponentImpl, activity);
        }
    }

    /**
     * Builder for one fragment's component. It carries all three ancestor components so fragment
     * injection and ViewModel factory lookups can reach up the chain.
     */
    private static final class FragmentComponentBuilderImpl implements FragmentComponent.FragmentComponentBuilder {
        private final ApplicationComponentImpl applicationComponentImpl;

        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        private final ActivityComponentImpl activityComponentImpl;

        private Fragment fragment;

        private FragmentComponentBuilderImpl(ApplicationComponentImpl applicationComponentImpl,
                ActivityRetainedComponentImpl activityRetainedComponentImpl,
                ActivityComponentImpl activityComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityComponentImpl = activityComponentImpl;
        }

        @Override
        public FragmentComponentBuilderImpl fragment(Fragment fragment) {
            // Only the null check happens here; build() separately verifies that this setter was
            // called at all.
            this.fragment = Preconditions.checkNotNull(fragment);
            return this;
        }

        @Override
        public FragmentComponent build() {
            // A missing fragment surfaces here as an IllegalStateException, not as a later null.
            Preconditions.checkBuilderRequirement(fragment, Fragment.class);
            return new FragmentComponentImpl(applicationComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragment);
        }
    }

    /**
     * Built fresh on each getHiltInternalFactoryFactory() call of an activity component, always with
     * the same two parents.
     */
    private static final class ViewModelComponentBuilderImpl implements ViewModelComponent.ViewModelComponentBuilder {
        /**
         * These two parents are passed to every ViewModelComponent this builder creates. No
         * activity or fragment parent is kept, so nothing activity-scoped can reach a ViewModel
         * built here.
         */
        private final ApplicationComponentImpl applicationComponentImpl;

        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        /**
         * Both this field and viewModelLifecycle must be set before build(), and each setter
         * rejects null.
         */
        private SavedStateHandle savedStateHandle;

        private ViewModelLifecycle viewModelLifecycle;

        private ViewModelComponentBuilderImpl(ApplicationComponentImpl applicationComponentImpl,
                ActivityRetainedComponentImpl activityRetainedComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }

        @Override
        public ViewModelComponentBuilderImpl savedStateHandle(SavedStateHandle handle) {
            this.savedStateHandle = Preconditions.checkNotNull(handle);
            return this;
        }

        @Override
        public ViewModelComponentBuilderImpl viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
            this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
            return this;
        }

        @Override
        public ViewModelComponent build() {
            // The checks run in this order, so when both values are missing the error names
            // SavedStateHandle, not ViewModelLifecycle.
            Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
            return new ViewModelComponentImpl(applicationComponentImpl, activityRetainedComponentImpl, savedStateHandle, viewModelLifecycle);
        }
    }

    /**
     * Builder for the component of one Service. Its only parent is the application component, so
     * services see application singletons only.
     */
    private static final class ServiceComponentBuilderImpl implements ServiceComponent.ServiceComponentBuilder {
        private final ApplicationComponentImpl applicationComponentImpl;

        private Service service;

        private ServiceComponentBuilderImpl(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public ServiceComponentBuilderImpl service(Service service) {
            this.service = Preconditions.checkNotNull(service);
            return this;
        }

        @Override
        public ServiceComponent build() {
            // Fails with an IllegalStateException if service() was never called.
            Preconditions.checkBuilderRequirement(service, Service.class);
            return new ServiceComponentImpl(applicationComponentImpl, service);
        }
    }

    /**
     * Per-ViewModel component. It keeps references to its parents but binds no ViewModels of its
     * own.
     */
    private static final class ViewModelComponentImpl extends ViewModelComponent {
        private final ApplicationComponentImpl applicationComponentImpl;

        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        private final ViewModelComponentImpl viewModelComponentImpl = this;

        @Override
        public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
            // An empty map means no ViewModel has a Hilt binding in this graph, so any lookup by
            // key finds nothing.
            return ImmutableMap.of();
        }

        private ViewModelComponentImpl(ApplicationComponentImpl applicationComponentImpl,
                ActivityRetainedComponentImpl activityRetainedComponentImpl, SavedStateHandle savedStateHandleParam,
                ViewModelLifecycle viewModelLifecycleParam) {
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;

        }
    }

    /**
     * Component for one fragment. Its injection helpers fill a fragment's fields from
     * application-level providers, so a fragment gets the same AdmobManager, AppPreferences and
     * repository instances as its activity.
     */
    private static final class FragmentComponentImpl extends FragmentComponent {
        private final ApplicationComponentImpl applicationComponentImpl;

        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        private final ActivityComponentImpl activityComponentImpl;

        private final FragmentComponentImpl fragmentComponentImpl = this;

        private FragmentComponentImpl(ApplicationComponentImpl applicationComponentImpl,
                ActivityRetainedComponentImpl activityRetainedComponentImpl,
                ActivityComponentImpl activityComponentImpl, Fragment fragmentParam) {
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityComponentImpl = activityComponentImpl;


        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Delegates to the owning activity's component, so fragment ViewModels get the same
            // empty key set and the same two parent components as activity ViewModels.
            return activityComponentImpl.getHiltInternalFactoryFactory();
        }

        /**
         * Each public inject overload forwards to a private helper that sets fields in a fixed
         * order and returns the same instance.
         */
        @Override
        public void inject(SetRingtoneSuccessDialog fragment) {
            injectSetRingtoneSuccessDialog(fragment);
        }

        @Override
        public void inject(AppBaseDialogFragment fragment) {
            injectAppBaseDialogFragment(fragment);
        }

        @Override
        public void inject(SaveAudioCutterSuccessDialog fragment) {
            injectSaveAudioCutterSuccessDialog(fragment);
        }

        @Override
        public void inject(AudioListFragment fragment) {
            injectAudioListFragment(fragment);
        }

        @Override
        public void inject(VideoListFragment fragment) {
            injectVideoListFragment(fragment);
        }

        @Override
        public void inject(RateAppDialog fragment) {
            injectRateAppDialog2(fragment);
        }

        /**
         * Sets the base-dialog remote config field first and the dialog's own member second. Both
         * values are singletons, so the first get() on either provider may build its whole
         * dependency chain here.
         */
        private RateAppDialog injectRateAppDialog2(RateAppDialog instance) {
            // For example, if nothing has asked for the repository yet, this get() builds the
            // repository together with its eleven mappers, RemoteConfigService and Moshi, fourteen
            // objects in all. Later calls return the cached repository.
            AppBaseDialogFragmentMembersInjector.injectRemoteConfig(instance, applicationComponentImpl.remoteConfigRepositoryImplProvider.get());
            RateAppDialogMembersInjector.injectMember(instance, applicationComponentImpl.appPreferencesProvider.get());
            return instance;
        }

        /**
         * Only injectGroup is set, with the shared AdmobManager. Unlike AudioListFragment, this
         * fragment receives no AppPreferences.
         */
        private VideoListFragment injectVideoListFragment(VideoListFragment instance) {
            VideoListFragmentMembersInjector.injectGroup(instance, applicationComponentImpl.admobManagerProvider.get());
            return instance;
        }

        /**
         * Fields are set through FragmentMembersInjector rather than a class-specific injector,
         * preferences before the ad manager.
         */
        private AudioListFragment injectAudioListFragment(AudioListFragment instance) {
            FragmentMembersInjector.injectAppPreferences(instance, applicationComponentImpl.appPreferencesProvider.get());
            FragmentMembersInjector.injectAdsManager(instance, applicationComponentImpl.admobManagerProvider.get());
            return instance;
        }

        /**
         * Sets the base remote config field first, then injectMember with the shared AdmobManager.
         */
        private SaveAudioCutterSuccessDialog injectSaveAudioCutterSuccessDialog(
                SaveAudioCutterSuccessDialog instance) {
            AppBaseDialogFragmentMembersInjector.injectRemoteConfig(instance, applicationComponentImpl.remoteConfigRepositoryImplProvider.get());
            SaveAudioCutterSuccessDialogMembersInjector.injectMember(instance, applicationComponentImpl.admobManagerProvider.get());
            return instance;
        }

        /**
         * Sets three fields: remote config through the base-dialog injector, then the ad manager
         * and preferences through DialogMembersInjector.
         */
        private SetRingtoneSuccessDialog injectSetRingtoneSuccessDialog(SetRingtoneSuccessDialog instance) {
            AppBaseDialogFragmentMembersInjector.injectRemoteConfig(instance, applicationComponentImpl.remoteConfigRepositoryImplProvider.get());
            DialogMembersInjector.injectAdsManager(instance, applicationComponentImpl.admobManagerProvider.get());
            DialogMembersInjector.injectAppPreferences(instance, applicationComponentImpl.appPreferencesProvider.get());
            return instance;
        }

        /**
         * Used when the base dialog type itself is injected. It sets only the remote config field
         * that the dialog helpers above also set first.
         */
        private AppBaseDialogFragment injectAppBaseDialogFragment(AppBaseDialogFragment instance) {
            AppBaseDialogFragmentMembersInjector.injectRemoteConfig(instance, applicationComponentImpl.remoteConfigRepositoryImplProvider.get());
            return instance;
        }
    }

    /**
     * Component for one activity. It holds the application and retained parents, creates fragment
     * component builders and the ViewModel factory, and fills activity fields from application
     * singletons.
     */
    private static final class ActivityComponentImpl extends ActivityComponent {
        private final ApplicationComponentImpl applicationComponentImpl;

        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        private final ActivityComponentImpl activityComponentImpl = this;

        private ActivityComponentImpl(ApplicationComponentImpl applicationComponentImpl,
                ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activityParam) {
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;


        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            // Returns a new builder per call; every fragment component built from it has this
            // activity component as its parent.
            return new FragmentComponentBuilderImpl(applicationComponentImpl, activityRetainedComponentImpl, activityComponentImpl);
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Builds a new factory on each call, with an empty key set and a new ViewModel
            // component builder tied to this activity's application and retained parents.
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ImmutableSet.of(), new ViewModelComponentBuilderImpl(applicationComponentImpl, activityRetainedComponentImpl));
        }

        /**
         * The empty body means this activity receives no injected fields, so the call has no
         * effect.
         */
        @Override
        public void injectConvertListActivity(ConvertListActivity activity) {
        }

        @Override
        public void injectAudioInFolderActivity(AudioInFolderActivity activity) {
            injectAudioInFolderActivity2(activity);
        }

        @Override
        public void injectSplashActivity(SplashActivity activity) {
            injectSplashActivity2(activity);
        }

        @Override
        public void injectListAudioDeviceActivity(ListAudioDeviceActivity activity) {
            injectListAudioDeviceActivity2(activity);
        }

        @Override
        public void injectListVideoActivity(ListVideoActivity activity) {
            injectListVideoActivity2(activity);
        }

        @Override
        public void injectIntroAppActivity(IntroAppActivity activity) {
            injectIntroAppActivity2(activity);
        }

        @Override
        public void injectMainActivity(MainActivity activity) {
            injectMainActivity2(activity);
        }

        /**
         * Also empty, so ProcessConvertListActivity receives no injected fields.
         */
        @Override
        public void injectProcessConvertListActivity(ProcessConvertListActivity activity) {
        }

        @Override
        public void injectSettingActivity(SettingActivity activity) {
            injectSettingActivity2(activity);
        }

        @Override
        public void injectAudioCutterActivity(AudioCutterActivity activity) {
            injectAudioCutterActivity2(activity);
        }

        @Override
        public void injectMyFilesActivity(MyFilesActivity activity) {
            injectMyFilesActivity2(activity);
        }

        @Override
        public void injectVideoConvertActivity(VideoConvertActivity activity) {
            injectVideoConvertActivity2(activity);
        }

        /**
         * Unlike its siblings, this overload is named inject and forwards to a helper without the
         * 2 suffix. Callers select it by parameter type.
         */
        @Override
        public void inject(ChangeLanguageActivity activity) {
            injectChangeLanguageActivity(activity);
        }

        @Override
        public void injectConvertSuccessActivity(ConvertSuccessActivity activity) {
            injectConvertSuccessActivity2(activity);
        }

        /**
         * The repository, ad manager and executors are all singletons. The executors provider
         * builds AppExecutors on first use and needs no other dependency.
         */
        private ChangeLanguageActivity injectChangeLanguageActivity(ChangeLanguageActivity instance) {
            ChangeLanguageActivityMembersInjector.injectRemoteConfigRepository(instance, applicationComponentImpl.remoteConfigRepositoryImplProvider.get());
            ChangeLanguageActivityMembersInjector.injectAdsManager(instance, applicationComponentImpl.admobManagerProvider.get());
            ChangeLanguageActivityMembersInjector.injectAppExecutors(instance, applicationComponentImpl.appExecutorsProvider.get());
            return instance;
        }

        private VideoConvertActivity injectVideoConvertActivity2(VideoConvertActivity instance) {
            VideoConvertActivityMembersInjector.injectAdsManager(instance, applicationComponentImpl.admobManagerProvider.get());
            VideoConvertActivityMembersInjector.injectAppPreferences(instance, applicationComponentImpl.appPreferencesProvider.get());
            return instance;
        }

        private MyFilesActivity injectMyFilesActivity2(MyFilesActivity instance) {
            MyFilesActivityMembersInjector.injectAdsManager(instance, applicationComponentImpl.admobManagerProvider.get());
            MyFilesActivityMembersInjector.injectAppPreferences(instance, applicationComponentImpl.appPreferencesProvider.get());
            MyFilesActivityMembersInjector.injectRemoteConfig(instance, applicationComponentImpl.remoteConfigRepositoryImplProvider.get());
            return instance;
        }

        /**
         * SettingActivity also receives AppOpenAdManager. Reading that provider can first build
         * AdmobManager, which itself needs the repository and preferences.
         */
        private SettingActivity injectSettingActivity2(SettingActivity instance) {
            SettingActivityMembersInjector.injectAppPreferences(instance, applicationComponentImpl.appPreferencesProvider.get());
            SettingActivityMembersInjector.injectAdsManager(instance, applicationComponentImpl.admobManagerProvider.get());
            SettingActivityMembersInjector.injectAppOpenAdManager(instance, applicationComponentImpl.appOpenAdManagerProvider.get());
            SettingActivityMembersInjector.injectRemoteConfigRepository(instance, applicationComponentImpl.remoteConfigRepositoryImplProvider.get());
            return instance;
        }

        /**
         * The repository is requested first. If none of these objects existed before, the
         * AppOpenAdManager get() then newly builds only AdmobManager, AppPreferences and the
         * open-ad manager itself, because the repository is already cached. The last two gets
         * return cached values.
         */
        private MainActivity injectMainActivity2(MainActivity instance) {
            MainActivityMembersInjector.injectRemoteConfigRepository(instance, applicationComponentImpl.remoteConfigRepositoryImplProvider.get());
            MainActivityMembersInjector.injectAppOpenAdManager(instance, applicationComponentImpl.appOpenAdManagerProvider.get());
            MainActivityMembersInjector.injectAdsManager(instance, applicationComponentImpl.admobManagerProvider.get());
            MainActivityMembersInjector.injectAppPreferences(instance, applicationComponentImpl.appPreferencesProvider.get());
            return instance;
        }

        /**
         * Same four fields and order as MainActivity. The order only decides which call pays for
         * building the shared singletons, not the values, since each provider returns one instance
         * per component.
         */
        private SplashActivity injectSplashActivity2(SplashActivity instance) {
            SplashActivityMembersInjector.injectRemoteConfigRepository(instance, applicationComponentImpl.remoteConfigRepositoryImplProvider.get());
            SplashActivityMembersInjector.injectAppOpenAdManager(instance, applicationComponentImpl.appOpenAdManagerProvider.get());
            SplashActivityMembersInjector.injectAdsManager(instance, applicationComponentImpl.admobManagerProvider.get());
            SplashActivityMembersInjector.injectAppPreferences(instance, applicationComponentImpl.appPreferencesProvider.get());
            return instance;
        }

        /**
         * The ad manager is requested before the repository. Because AdmobManager depends on the
         * repository, the repository get() that follows always finds it cached.
         */
        private ListAudioDeviceActivity injectListAudioDeviceActivity2(ListAudioDeviceActivity instance) {
            ListAudioDeviceActivityMembersInjector.injectAdsManager(instance, applicationComponentImpl.admobManagerProvider.get());
            ListAudioDeviceActivityMembersInjector.injectRemoteConfigRepository(instance, applicationComponentImpl.remoteConfigRepositoryImplProvider.get());
            return instance;
        }

        /**
         * Sets preferences, ad manager, open-ad manager and repository in that order. After the
         * open-ad manager is built, the repository get() is served from the cache.
         */
        private ListVideoActivity injectListVideoActivity2(ListVideoActivity instance) {
            ListVideoActivityMembersInjector.injectAppPreferences(instance, applicationComponentImpl.appPreferencesProvider.get());
            ListVideoActivityMembersInjector.injectAdsManager(instance, applicationComponentImpl.admobManagerProvider.get());
            ListVideoActivityMembersInjector.injectAppOpenAdManager(instance, applicationComponentImpl.appOpenAdManagerProvider.get());
            ListVideoActivityMembersInjector.injectRemoteConfigRepository(instance, applicationComponentImpl.remoteConfigRepositoryImplProvider.get());
            return instance;
        }

        /**
         * Only preferences are set, so injecting this screen alone builds no ad manager and no
         * repository.
         */
        private AudioInFolderActivity injectAudioInFolderActivity2(AudioInFolderActivity instance) {
            AudioInFolderActivityMembersInjector.injectAppPreferences(instance, applicationComponentImpl.appPreferencesProvider.get());
            return instance;
        }

        /**
         * Sets only the shared ad manager.
         */
        private IntroAppActivity injectIntroAppActivity2(IntroAppActivity instance) {
            IntroAppActivityMembersInjector.injectAdsManager(instance, applicationComponentImpl.admobManagerProvider.get());
            return instance;
        }

        /**
         * Sets preferences first, then the ad manager, which reuses those same preferences if it
         * is built here.
         */
        private ConvertSuccessActivity injectConvertSuccessActivity2(ConvertSuccessActivity instance) {
            ConvertSuccessActivityMembersInjector.injectAppPreferences(instance, applicationComponentImpl.appPreferencesProvider.get());
            ConvertSuccessActivityMembersInjector.injectAdsManager(instance, applicationComponentImpl.admobManagerProvider.get());
            return instance;
        }

        /**
         * Sets only the ad manager; this activity gets no preferences or repository field.
         */
        private AudioCutterActivity injectAudioCutterActivity2(AudioCutterActivity instance) {
            AudioCutterActivityMembersInjector.injectAdsManager(instance, applicationComponentImpl.admobManagerProvider.get());
            return instance;
        }
    }

    /**
     * Retained component. Besides its parent, it holds a memoized lifecycle provider and creates
     * activity component builders.
     */
    private static final class ActivityRetainedComponentImpl extends ActivityRetainedComponent {
        private final ApplicationComponentImpl applicationComponentImpl;

        private final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

        private Provider<ActivityRetainedLifecycle> activityRetainedLifecycleProvider;

        private ActivityRetainedComponentImpl(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;

            // Must run in the constructor so getActivityRetainedLifecycle() never reads an
            // unassigned provider.
            initialize();

        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            // Each call returns a new builder. All activity components built from this retained
            // component share its single lifecycle.
            return new ActivityComponentBuilderImpl(applicationComponentImpl, activityRetainedComponentImpl);
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            // DoubleCheck caches the first result, so every call on this component returns the
            // same lifecycle object.
            return activityRetainedLifecycleProvider.get();
        }

        private void initialize() {
            // Id 0 selects the lifecycle case in the switching provider below. Wrapping it in
            // DoubleCheck turns a factory call into a single instance.
            this.activityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(applicationComponentImpl, activityRetainedComponentImpl, 0));
        }

        // Creates the binding selected by id; only id 0 is known here.
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final ApplicationComponentImpl applicationComponentImpl;

            private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

            /**
             * Chooses the branch in get(). It must match the type parameter, because the result is
             * cast unchecked.
             */
            private final int id;

            SwitchingProvider(ApplicationComponentImpl applicationComponentImpl,
                    ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
                this.applicationComponentImpl = applicationComponentImpl;
                this.activityRetainedComponentImpl = activityRetainedComponentImpl;
                this.id = id;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                switch (id) {
                    case 0:
                        // The unchecked cast holds only because initialize() pairs id 0 with
                        // ActivityRetainedLifecycle. A mismatch would fail with a
                        // ClassCastException where the caller uses the value.
                        return (T) dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

                    default:
                        // Any id other than 0 ends here, and the id is carried in the error.
                        throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Root component. It holds both modules and eighteen memoized providers with ids 0 to 17.
     * Nothing is built until a provider is first asked.
     */
    private static final class ApplicationComponentImpl extends ApplicationComponent {
        private final AppModule appModule;

        /**
         * Read at get() time by several switching cases to obtain the application Context.
         */
        private final ApplicationContextModule applicationContextModule;

        /**
         * Self-reference handed to switching providers and child builders so they all resolve
         * dependencies through the same root.
         */
        private final ApplicationComponentImpl applicationComponentImpl = this;

        /**
         * Eighteen provider fields follow. Each is assigned once in initialize() and wrapped in
         * DoubleCheck, so each yields one instance per component.
         */
        private Provider<AppConfigModelMapper> appConfigModelMapperProvider;

        private Provider<PreventAdClickConfigModelMapper> preventAdClickConfigModelMapperProvider;

        private Provider<SplashScreenConfigModelMapper> splashScreenConfigModelMapperProvider;

        private Provider<AdPlaceModelMapper> adPlaceModelMapperProvider;

        private Provider<BannerAdConfigModelMapper> bannerAdConfigModelMapperProvider;

        private Provider<NativeAdConfigModelMapper> nativeAdConfigModelMapperProvider;

        private Provider<InterstitialAdConfigModelMapper> interstitialAdConfigModelMapperProvider;

        private Provider<InterstitialRewardedAdConfigModelMapper> interstitialRewardedAdConfigModelMapperProvider;

        private Provider<RewardedAdConfigModelMapper> rewardedAdConfigModelMapperProvider;

        private Provider<AppOpenAdConfigModelMapper> appOpenAdConfigModelMapperProvider;

        private Provider<RequestConsentConfigModelMapper> requestConsentConfigModelMapperProvider;

        private Provider<Moshi> moshiProvider;

        private Provider<RemoteConfigService> remoteConfigServiceProvider;

        /**
         * Shared by the App, most activities, several dialogs and both ad managers. Its first
         * get() pulls in the eleven mappers and RemoteConfigService.
         */
        private Provider<RemoteConfigRepositoryImpl> remoteConfigRepositoryImplProvider;

        private Provider<AppPreferences> appPreferencesProvider;

        private Provider<AdmobManager> admobManagerProvider;

        private Provider<AppExecutors> appExecutorsProvider;

        private Provider<AppOpenAdManager> appOpenAdManagerProvider;

        private ApplicationComponentImpl(AppModule appModuleParam, ApplicationContextModule applicationContextModuleParam) {
            this.appModule = appModuleParam;
            this.applicationContextModule = applicationContextModuleParam;

            // Assigns every provider before the constructor returns. No object is built yet,
            // because each provider is lazy.
            initialize(appModuleParam, applicationContextModuleParam);


        }

        @Override
        public ServiceComponentBuilder serviceComponentBuilder() {
            // Returns a new builder per call. Each service gets its own component but the same
            // application singletons.
            return new ServiceComponentBuilderImpl(applicationComponentImpl);
        }

        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            // Each call creates a builder for a new retained component.
            return new ActivityRetainedComponentBuilderImpl(applicationComponentImpl);
        }

        @Override
        public void injectApp(App app) {
            // The first call builds the repository, its eleven mappers, RemoteConfigService and
            // Moshi. If the App is injected before any screen, screens later find all of them
            // cached.
            injectApp2(app);

        }

        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            // An empty set means no value is bound for this Hilt flag.
            return ImmutableSet.of();
        }

        private App injectApp2(App instance) {
            // Sets only the repository on the App.
            AppMembersInjector.injectRemoteConfigRepository(instance, remoteConfigRepositoryImplProvider.get());
            return instance;
        }

        /**
         * The order of assignment does not affect correctness, because a switching provider reads
         * sibling provider fields only inside get(), after all assignments here have finished. Ids
         * do not follow declaration order: the repository is id 0 yet is assigned fourteenth.
         */
        private void initialize(final AppModule appModuleParam,
                final ApplicationContextModule applicationContextModuleParam) {
            this.appConfigModelMapperProvider = DoubleCheck.provider(new SwitchingProvider<AppConfigModelMapper>(applicationComponentImpl, 1));
            this.preventAdClickConfigModelMapperProvider = DoubleCheck.provider(new SwitchingProvider<PreventAdClickConfigModelMapper>(applicationComponentImpl, 2));
            this.splashScreenConfigModelMapperProvider = DoubleCheck.provider(new SwitchingProvider<SplashScreenConfigModelMapper>(applicationComponentImpl, 3));
            this.adPlaceModelMapperProvider = DoubleCheck.provider(new SwitchingProvider<AdPlaceModelMapper>(applicationComponentImpl, 4));
            this.bannerAdConfigModelMapperProvider = DoubleCheck.provider(new SwitchingProvider<BannerAdConfigModelMapper>(applicationComponentImpl, 5));
            this.nativeAdConfigModelMapperProvider = DoubleCheck.provider(new SwitchingProvider<NativeAdConfigModelMapper>(applicationComponentImpl, 6));
            this.interstitialAdConfigModelMapperProvider = DoubleCheck.provider(new SwitchingProvider<InterstitialAdConfigModelMapper>(applicationComponentImpl, 7));
            this.interstitialRewardedAdConfigModelMapperProvider = DoubleCheck.provider(new SwitchingProvider<InterstitialRewardedAdConfigModelMapper>(applicationComponentImpl, 8));
            this.rewardedAdConfigModelMapperProvider = DoubleCheck.provider(new SwitchingProvider<RewardedAdConfigModelMapper>(applicationComponentImpl, 9));
            this.appOpenAdConfigModelMapperProvider = DoubleCheck.provider(new SwitchingProvider<AppOpenAdConfigModelMapper>(applicationComponentImpl, 10));
            this.requestConsentConfigModelMapperProvider = DoubleCheck.provider(new SwitchingProvider<RequestConsentConfigModelMapper>(applicationComponentImpl, 11));
            // Moshi is id 13 and is assigned before RemoteConfigService, id 12, which needs it.
            this.moshiProvider = DoubleCheck.provider(new SwitchingProvider<Moshi>(applicationComponentImpl, 13));
            this.remoteConfigServiceProvider = DoubleCheck.provider(new SwitchingProvider<RemoteConfigService>(applicationComponentImpl, 12));
            this.remoteConfigRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<RemoteConfigRepositoryImpl>(applicationComponentImpl, 0));
            this.appPreferencesProvider = DoubleCheck.provider(new SwitchingProvider<AppPreferences>(applicationComponentImpl, 15));
            // AdmobManager, id 14, depends on the repository and preferences. AppPreferences is id
            // 15 but is assigned just above.
            this.admobManagerProvider = DoubleCheck.provider(new SwitchingProvider<AdmobManager>(applicationComponentImpl, 14));
            this.appExecutorsProvider = DoubleCheck.provider(new SwitchingProvider<AppExecutors>(applicationComponentImpl, 16));
            this.appOpenAdManagerProvider = DoubleCheck.provider(new SwitchingProvider<AppOpenAdManager>(applicationComponentImpl, 17));
        }

        // Creates the application-scoped binding selected by id.
        private static final class SwitchingProvider<T> implements Provider<T> {
            /**
             * The root is reached only inside get(), to find sibling providers and modules. That
             * late read is what lets initialize() assign providers in any order.
             */
            private final ApplicationComponentImpl applicationComponentImpl;

            /**
             * Selects the case in get(). It must agree with the type argument given in
             * initialize(), since results are cast unchecked.
             */
            private final int id;

            SwitchingProvider(ApplicationComponentImpl applicationComponentImpl, int id) {
                this.applicationComponentImpl = applicationComponentImpl;
                this.id = id;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                // Each case constructs one new object. Calls arrive through the DoubleCheck
                // wrapper, so a case normally runs once per component. If construction throws,
                // nothing is cached and the next get() tries again.
                switch (id) {
                    case 0:
                        // Takes thirteen arguments: the Context from the context module, the
                        // eleven mappers from ids 1 to 11 in that order, and the service from id
                        // 12. Each mapper get() builds its mapper if it is not yet cached.
                        return (T) new RemoteConfigRepositoryImpl(ApplicationContextModule_ProvideContextFactory.provideContext(applicationComponentImpl.applicationContextModule), applicationComponentImpl.appConfigModelMapperProvider.get(), applicationComponentImpl.preventAdClickConfigModelMapperProvider.get(), applicationComponentImpl.splashScreenConfigModelMapperProvider.get(), applicationComponentImpl.adPlaceModelMapperProvider.get(), applicationComponentImpl.bannerAdConfigModelMapperProvider.get(), applicationComponentImpl.nativeAdConfigModelMapperProvider.get(), applicationComponentImpl.interstitialAdConfigModelMapperProvider.get(), applicationComponentImpl.interstitialRewardedAdConfigModelMapperProvider.get(), applicationComponentImpl.rewardedAdConfigModelMapperProvider.get(), applicationComponentImpl.appOpenAdConfigModelMapperProvider.get(), applicationComponentImpl.requestConsentConfigModelMapperProvider.get(), applicationComponentImpl.remoteConfigServiceProvider.get());

                    // Cases 1 to 11 build mappers with no-argument constructors and no
                    // dependencies.
                    case 1:
                        return (T) new AppConfigModelMapper();

                    case 2:
                        return (T) new PreventAdClickConfigModelMapper();

                    case 3:
                        return (T) new SplashScreenConfigModelMapper();

                    case 4:
                        return (T) new AdPlaceModelMapper();

                    case 5:
                        return (T) new BannerAdConfigModelMapper();

                    case 6:
                        return (T) new NativeAdConfigModelMapper();

                    case 7:
                        return (T) new InterstitialAdConfigModelMapper();

                    case 8:
                        return (T) new InterstitialRewardedAdConfigModelMapper();

                    case 9:
                        return (T) new RewardedAdConfigModelMapper();

                    case 10:
                        return (T) new AppOpenAdConfigModelMapper();

                    case 11:
                        return (T) new RequestConsentConfigModelMapper();

                    case 12:
                        // Needs Moshi, so the first call also builds it through case 13.
                        return (T) new RemoteConfigService(applicationComponentImpl.moshiProvider.get());

                    case 13:
                        // Built from the AppModule that Builder.build() created.
                        return (T) AppModuleMoshiFactory.provideMoshi(applicationComponentImpl.appModule);

                    case 14:
                        // Depends on the repository from case 0 and the preferences from case 15,
                        // so creating it may build the whole repository chain.
                        return (T) new AdmobManager(ApplicationContextModule_ProvideContextFactory.provideContext(applicationComponentImpl.applicationContextModule), applicationComponentImpl.remoteConfigRepositoryImplProvider.get(), applicationComponentImpl.appPreferencesProvider.get());

                    case 15:
                        // Needs only the Context; no other provider is touched.
                        return (T) new AppPreferences(ApplicationContextModule_ProvideContextFactory.provideContext(applicationComponentImpl.applicationContextModule));

                    case 16:
                        // Has no dependencies.
                        return (T) new AppExecutors();

                    case 17:
                        // For example, on a fresh component this one get() builds the
                        // fourteen-object repository chain. AdmobManager then adds AppPreferences
                        // and itself, and with AppOpenAdManager that makes seventeen objects.
                        // AdmobManager's own repository request is served from the cache.
                        return (T) new AppOpenAdManager(ApplicationContextModule_ProvideContextFactory.provideContext(applicationComponentImpl.applicationContextModule), applicationComponentImpl.remoteConfigRepositoryImplProvider.get(), applicationComponentImpl.admobManagerProvider.get());

                    default:
                        // Ids 0 to 17 from initialize() never reach this branch; any other id
                        // throws with the id in the error.
                        throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Component for one Service, with only the application component as parent.
     */
    private static final class ServiceComponentImpl extends ServiceComponent {
        private final ApplicationComponentImpl applicationComponentImpl;

        private final ServiceComponentImpl serviceComponentImpl = this;

        private ServiceComponentImpl(ApplicationComponentImpl applicationComponentImpl,
                Service serviceParam) {
            this.applicationComponentImpl = applicationComponentImpl;


        }

        @Override
        public void inject(ConvertService convertService) {
            // Forwards to the helper below.
            injectConvertService(convertService);
        }

        private ConvertService injectConvertService(ConvertService instance) {
            // ConvertService's usage counter field receives the shared AppPreferences singleton,
            // the same instance activities and fragments receive.
            ConvertServiceMembersInjector.injectUsageCounter(instance, applicationComponentImpl.appPreferencesProvider.get());
            return instance;
        }
    }
}
