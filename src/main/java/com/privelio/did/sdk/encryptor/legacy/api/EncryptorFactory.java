package com.privelio.did.sdk.encryptor.legacy.api;

import android.content.Context;

import com.privelio.did.sdk.encryptor.rsa.impl.RsaKeyEncryptor;
import com.privelio.did.sdk.encryptor.symmetric.CipherNameEncryptor;
import com.privelio.did.sdk.encryptor.symmetric.IvSymmetricEncryptor;
import com.privelio.did.sdk.encryptor.encryption.api.AsymmetricalEncryptor;
import com.privelio.did.sdk.encryptor.encryption.api.KeyBasedEncryptor;
import com.privelio.did.sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.privelio.did.sdk.encryptor.legacy.files.FilesHandler;
import com.privelio.did.sdk.encryptor.model.EncryptorModel;
import com.privelio.did.sdk.encryptor.keystore.encryption.impl.LegacyKeyBasedEncryptor;
import com.privelio.did.sdk.encryptor.keystore.encryption.impl.ModernKeyBasedEncryptor;

import java.security.Key;

/**
 * <p>
 * It is an EncryptorFactory, used for creating the encryptor implementations.
 */
public class EncryptorFactory {

    /**
     * Empty constructor.
     */
    private EncryptorFactory() {
        //Don't call constructor.
    }

    /**
     * Get an asymmetric Encryptor.
     * @param context Context of the application for getting the proper ApplicationContext object class.
     * @param keyBasedEncryptor Key based encryptor used by the asymmetric encryptor.
     * @param filesHandler Class that handles file input-output methods.
     * @return AsymmetricalEncryptor
     */
    public static AsymmetricalEncryptor getAsymmetricEncryptor(final Context context,  final KeyBasedEncryptor keyBasedEncryptor, final FilesHandler filesHandler) {
        // The application context is passed so the encryptor does not keep the caller's own
        // context alive.
        return new RsaKeyEncryptor(context.getApplicationContext(), keyBasedEncryptor, filesHandler);
    }

    /**
     * Get a KeyBasedEncryptor based on the given API level.
     *
     * @param apiLevel API level of the device.
     * @return KeyBasedEncryptor
     */
    public static KeyBasedEncryptor getKeyBasedEncryptor(final int apiLevel) {
        KeyBasedEncryptor keyBasedEncryptor;
        // API level 23 and above gets the modern implementation; anything lower gets the legacy
        // one.
        if (apiLevel >= 23) {
            keyBasedEncryptor = new ModernKeyBasedEncryptor();
        } else {
            keyBasedEncryptor = new LegacyKeyBasedEncryptor();
        }
        return keyBasedEncryptor;
    }

    /**
     * Get a symmetric Encryptor that uses the given model.
     *
     * @param model     Encryptor model.
     * @param secretKey Key used to do the symmetric operations.
     * @return SymmetricalEncryptor
     */
    public static SymmetricalEncryptor getSymmetricEncryptor(final EncryptorModel model, final Key secretKey) {
        // This overload uses the caller's model for IV handling; the single-argument overload
        // below does not take one.
        return new IvSymmetricEncryptor(model, secretKey);
    }

    /**
     * Get a symmetric Encryptor.
     *
     * @param secretKey Key used to do the symmetric operations.
     * @return SymmetricalEncryptor
     */
    public static SymmetricalEncryptor getSymmetricEncryptor(final Key secretKey) {
        // This one uses the cipher-name based implementation with only the key.
        return new CipherNameEncryptor(secretKey);
    }

}
