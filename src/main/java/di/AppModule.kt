/*
 * Dagger module that provides the Moshi instance for its component, built with the default
 * builder.
 */
package di

import com.squareup.moshi.Moshi
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AppModule {
    /**
     * The models' adapters are the hand-written <Model>JsonAdapter classes, which Moshi finds by
     * name, so no factory is added.
     */
    @Provides
    @Singleton
    fun provideMoshi(): Moshi = Moshi.Builder().build()
}
