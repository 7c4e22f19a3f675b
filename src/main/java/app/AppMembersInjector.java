/*
 * A Dagger members injector for App. injectMembers takes an instance from the provider and writes
 * it into remoteConfigRepository. The static setter can also be called directly with a repository
 * obtained elsewhere.
 */
package app;

import dagger.MembersInjector;

import com.cyrovia.videotomp3convert.App;

import cyletra.codebase.data.RemoteConfigRepositoryImpl;

public final class AppMembersInjector implements MembersInjector<App> {
  @Override
  public void injectMembers(App instance) {
    // get() runs at every injection, and whether it returns a shared instance depends on the
    // binding's scope.
    injectRemoteConfigRepository(instance, remoteConfigRepositoryProvider.get());
  }

  public static void injectRemoteConfigRepository(App instance,
      RemoteConfigRepositoryImpl remoteConfigRepository) {
    // Direct field write, so remoteConfigRepository must not be private in App.
    instance.remoteConfigRepository = remoteConfigRepository;
  }

  private final javax.inject.Provider<RemoteConfigRepositoryImpl> remoteConfigRepositoryProvider;

  public AppMembersInjector(
      javax.inject.Provider<RemoteConfigRepositoryImpl> remoteConfigRepositoryProvider) {
    this.remoteConfigRepositoryProvider = remoteConfigRepositoryProvider;
  }
}
