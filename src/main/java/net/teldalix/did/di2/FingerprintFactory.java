/*
 * Supplies a FingerprintController built by ServiceModule.provideFingerprintService from a Context
 * resolved through its provider, rejecting a null result.
 */
package net.teldalix.did.di2;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.common.fingerprint.FingerprintController;

public final class FingerprintFactory implements Provider {
    private final ServiceModule module;
    private final Provider<Context> contextProvider;

    public FingerprintFactory(ServiceModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static FingerprintController provideFingerprint(ServiceModule module, Context context) {
        // checkNotNullFromProvides throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideFingerprintService(context));
    }

    public static FingerprintFactory create(ServiceModule module, Provider<Context> contextProvider) {
        return new FingerprintFactory(module, contextProvider);
    }

    @Override
    public FingerprintController get() {
        // Fetches the Context from the provider on each get(), and provideFingerprintService
        // builds a new FingerprintLauncher every time.
        return provideFingerprint(this.module, this.contextProvider.get());
    }
}
