package cyletra.codebase.data

import dagger.Binds
import dagger.Module
import repository.RemoteConfigRepository

@Module
abstract class RemoteConfigModule {
    @Binds
    abstract fun bindRemoteConfigRepository(
        remoteConfigRepository: RemoteConfigRepositoryImpl
    ): RemoteConfigRepository
}
