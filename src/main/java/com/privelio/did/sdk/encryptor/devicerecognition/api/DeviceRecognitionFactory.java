/*
 * Builds a new DeviceRecognition for each call. It picks a key store provider by Android version,
 * takes a key-based encryptor chosen by SDK level, and wraps that encryptor with the provider. It
 * then hands the wrapping encryptor and the given persistence to DeviceRecognitionImpl.
 */
package com.privelio.did.sdk.encryptor.devicerecognition.api;

import android.content.Context;
import android.os.Build;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.encryptor.recognition.DeviceRecognitionImpl;
import com.privelio.did.sdk.encryptor.encryption.api.KeyBasedEncryptor;
import com.privelio.did.sdk.encryptor.legacy.api.EncryptorFactory;
import com.privelio.did.sdk.encryptor.keys.wrapping.encryptor.KeyWrappingEncryptor;
import com.privelio.did.sdk.encryptor.keys.wrapping.provider.ContextKeyStoreProvider;
import com.privelio.did.sdk.encryptor.keys.wrapping.provider.KeyStoreProvider;

public class DeviceRecognitionFactory {
    /**
     * Private constructor: the class is reached only through its static method.
     */
    private DeviceRecognitionFactory(){}

    public static DeviceRecognition getNewDeviceRecognitionInstance(Context context, Persistence persistence) {

        KeyStoreProvider provider;

        // On KitKat and later the provider is bound to the given context; older devices get the
        // shared LEGACY_PROVIDER, and the context goes unused there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            provider = new ContextKeyStoreProvider(context);
        } else {
            provider = ContextKeyStoreProvider.LEGACY_PROVIDER;
        }

        KeyBasedEncryptor encryptor = EncryptorFactory.getKeyBasedEncryptor(Build.VERSION.SDK_INT);
        KeyWrappingEncryptor keyWrappingEncryptor = new KeyWrappingEncryptor(provider, encryptor);
        return new DeviceRecognitionImpl(persistence, keyWrappingEncryptor);
    }
}
