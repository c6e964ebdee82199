/*
 * Yields the AES Key by resolving DeviceRecognition from its provider and passing it to
 * AppModule.provideAesKey, rejecting a null result.
 */
package net.teldalix.did.di2;

import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;

import dagger.internal.Preconditions;

import java.security.Key;

import javax.inject.Provider;

public final class EncryptionKeyFactory implements Provider {
    private final AppModule module;
    private final Provider<DeviceRecognition> recognitionProvider;

    public EncryptionKeyFactory(AppModule module, Provider<DeviceRecognition> recognitionProvider) {
        this.module = module;
        this.recognitionProvider = recognitionProvider;
    }

    public static Key provideKey(AppModule module, DeviceRecognition recognition) {
        // Throws NullPointerException if provideAesKey returns null, instead of passing a null Key
        // on.
        return Preconditions.checkNotNullFromProvides(module.provideAesKey(recognition));
    }

    public static EncryptionKeyFactory create(AppModule module, Provider<DeviceRecognition> recognitionProvider) {
        return new EncryptionKeyFactory(module, recognitionProvider);
    }

    @Override
    public Key get() {
        // The recognition is resolved and the key recomputed on every get(); nothing is cached in
        // this class.
        return provideKey(this.module, this.recognitionProvider.get());
    }
}
