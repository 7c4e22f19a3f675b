/*
 * Dagger module that supplies RemoteConfigRepositoryImpl wherever a RemoteConfigRepository is
 * injected.
 */
package cyletra.codebase.data

import dagger.Binds
import dagger.Module
import ads.manager.RemoteConfigRepository

@Module
abstract class RemoteConfigModule {
    @Binds
    abstract fun bindRemoteConfigRepository(
        remoteConfigRepository: RemoteConfigRepositoryImpl
    ): RemoteConfigRepository
}
