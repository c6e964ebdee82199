/*
 * Exposes biometric checks to JavaScript as the React Native module "Biometrics", answering each
 * call through a callback. getBiometricType reports whether the device can authenticate. createKey
 * generates an AES key in the Android Keystore that requires user authentication.
 * getBiometricState tries to initialise a cipher with that key to learn whether it is still
 * usable. The two key methods share only the alias and transformation constants, so the key
 * createKey makes is the one getBiometricState later checks.
 */
package com.beltara.pichincha;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.biometric.BiometricManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class Biometrics extends ReactContextBaseJavaModule {
    private final String KEYSTORE_NAME = "AndroidKeyStore";
    private final String KEY_NAME = "com.beltara.pichincha_biometric_integrity";
    private final String KEY_ALGORITHM = KeyProperties.KEY_ALGORITHM_AES;
    /**
     * Must match the block mode and padding createKey gives the key; a cipher with another mode or
     * padding would fail init with InvalidKeyException, and getBiometricState would then report
     * false.
     */
    private final String TRANSFORMATION = KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7;
    private KeyStore keystore;

    /**
     * Loads the keystore into the field; a failure is only printed and leaves the field null, and
     * validateBiometricState opens its own instance rather than using this one.
     */
    public Biometrics(ReactApplicationContext reactContext) {
        super(reactContext);
        try {
            keystore = KeyStore.getInstance(KEYSTORE_NAME);
            keystore.load(null);
        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return "Biometrics";
    }

    @ReactMethod
    public void getBiometricType(Callback callback) {
        try {
            // Stays empty for any canAuthenticate result not listed below, so JavaScript then
            // receives an empty string.
            String biometricError = "";
            BiometricManager manager = BiometricManager.from(getReactApplicationContext());
            switch (manager.canAuthenticate()) {
                case BiometricManager.BIOMETRIC_SUCCESS:
                    biometricError = "BIOMETRIC_SUCCESS";
                    break;
                case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                    biometricError = "BIOMETRIC_ERROR_NO_HARDWARE";
                    break;
                case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                    biometricError = "BIOMETRIC_ERROR_HW_UNAVAILABLE";
                    break;
                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                    biometricError = "BIOMETRIC_ERROR_NONE_ENROLLED";
                    break;
            }
            callback.invoke(biometricError);
        } catch (Exception e) {
            // Any exception, such as one from BiometricManager, maps to this generic code instead
            // of one of the specific ones.
            callback.invoke("BIOMETRIC_ERROR");
        }
    }

    @ReactMethod
    public void getBiometricState(Callback callback) {
        callback.invoke(validateBiometricState());
    }

    /**
     * Returns true when no key exists yet or when the key can still initialise an encrypting
     * cipher, and false below Android M or on any exception. A key created with
     * setInvalidatedByBiometricEnrollment makes cipher.init throw
     * KeyPermanentlyInvalidatedException, an InvalidKeyException, once enrolled biometrics change;
     * that lands in the first catch and yields false.
     */
    private boolean validateBiometricState() {
        try {
            int currentSdk = Build.VERSION.SDK_INT;
            if (currentSdk >= Build.VERSION_CODES.M) {
                final KeyStore keyStore = KeyStore.getInstance(KEYSTORE_NAME);
                keyStore.load(null);
                SecretKey secretKey = (SecretKey) keyStore.getKey(KEY_NAME, null);
                // A missing key means createKey has not run yet, which counts as a valid state
                // rather than a changed one.
                if (secretKey == null) {
                    return true;
                }
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
                return true;
            } else {
                return false;
            }

        } catch (CertificateException | IOException | NoSuchAlgorithmException | KeyStoreException | UnrecoverableKeyException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    @ReactMethod
    public void createKey(Callback callback) {
        // Keystore key generation parameters need API 23, so older devices answer false without
        // trying.
        int currentSdk = Build.VERSION.SDK_INT;
        if (currentSdk < Build.VERSION_CODES.M) {
            callback.invoke(false);
            return;
        }

        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE_NAME);
            // The key can encrypt and decrypt with AES/CBC/PKCS7, matching TRANSFORMATION, and
            // using it requires the user to authenticate.
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setUserAuthenticationRequired(true);
            // setInvalidatedByBiometricEnrollment exists only from API 24, so it is applied only
            // above M; on API 23 the key survives new enrolments and validateBiometricState cannot
            // notice them.
            if (currentSdk > Build.VERSION_CODES.M) {
                builder.setInvalidatedByBiometricEnrollment(true);
            }
            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
            // Any failure during generation is printed and answered with false, so the callback
            // receives a single boolean either way.
            callback.invoke(true);
        } catch (Exception e) {
            e.printStackTrace();
            callback.invoke(false);
        }

    }
}
