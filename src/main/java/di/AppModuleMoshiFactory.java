/*
 * Dagger factory for the Moshi binding. get() delegates to the static provideMoshi, which calls
 * the module and null-checks the result. Nothing is cached here, so every get() builds a new
 * Moshi.
 */
package di;

import com.squareup.moshi.Moshi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for AppModule.provideMoshi, under the name DaggerApplicationComponent uses.
 */
public final class AppModuleMoshiFactory implements Factory<Moshi> {
    private final AppModule module;

    public AppModuleMoshiFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Moshi get() {
        return provideMoshi(module);
    }

    public static AppModuleMoshiFactory create(AppModule module) {
        return new AppModuleMoshiFactory(module);
    }

    public static Moshi provideMoshi(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideMoshi());
    }
}
