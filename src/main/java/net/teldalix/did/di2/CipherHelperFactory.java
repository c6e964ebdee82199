/*
 * Supplies a CipherHelper on demand. It pulls a ConnectionFactory from its provider, passes it to
 * AppModule.provideCipherHelper and rejects a null result.
 */
package net.teldalix.did.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.images.CipherHelper;
import net.teldalix.did.oz.http.ConnectionFactory;

public final class CipherHelperFactory implements Provider {
    private final AppModule module;
    private final Provider<ConnectionFactory> connectionFactoryProvider;

    public CipherHelperFactory(AppModule module, Provider<ConnectionFactory> connectionFactoryProvider) {
        this.module = module;
        this.connectionFactoryProvider = connectionFactoryProvider;
    }

    public static CipherHelperFactory create(AppModule module, Provider<ConnectionFactory> connectionFactoryProvider) {
        return new CipherHelperFactory(module, connectionFactoryProvider);
    }

    public static CipherHelper provideCipherHelper(AppModule module, ConnectionFactory connectionFactory) {
        // Dagger's checkNotNullFromProvides throws NullPointerException if the module returns
        // null, so callers never receive a null CipherHelper.
        return Preconditions.checkNotNullFromProvides(module.provideCipherHelper(connectionFactory));
    }

    @Override
    public CipherHelper get() {
        // Resolves the ConnectionFactory from the provider at call time and asks the module again;
        // nothing is cached here.
        return provideCipherHelper(this.module, this.connectionFactoryProvider.get());
    }
}
