/*
 * Stand-in for the platform's "AndroidKeyStore" JCA provider, which a JVM (and Robolectric) lacks.
 * The host side installs it at process start, as the platform does: the start example and the tests
 * call install(). Keys live in memory for the process (the device's key store), are generated and
 * used through the JDK's own crypto, and never leave the store: getEncoded() answers null, so only
 * this provider's ciphers accept them.
 */
package stub.keystore;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;

public final class AndroidKeyStoreProvider extends Provider {

    public static final String NAME = "AndroidKeyStore";

    /** The device's key store: alias to key, for the whole process. */
    static final Map<String, StoredSecretKey> KEYS = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super(NAME, "1.0", "In-memory stand-in for the platform key store");
        put("KeyStore." + NAME, Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
        // Registered as plain "AES", so the JCA hands each transformation's mode and padding
        // (CBC/ECB/GCM, PKCS7Padding/NoPadding) to the cipher.
        put("Cipher.AES", StoredKeyCipher.class.getName());
        put("Cipher.AES SupportedKeyClasses", StoredSecretKey.class.getName());
    }

    /** Installs the provider once, as the platform does at process start. */
    public static synchronized void install() {
        if (Security.getProvider(NAME) == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
    }

    /** Device state: the user enrolled a new biometric, which invalidates the keys bound to it. */
    public static void changeBiometricEnrollment() {
        for (StoredSecretKey key : KEYS.values()) {
            if (key.invalidatedByEnrollment) {
                key.invalidated = true;
            }
        }
    }

    /** A secret key held inside the store; its material is not exported. */
    public static final class StoredSecretKey implements SecretKey {
        private final transient SecretKey material;
        private final boolean invalidatedByEnrollment;
        private volatile boolean invalidated;

        StoredSecretKey(SecretKey material, boolean invalidatedByEnrollment) {
            this.material = material;
            this.invalidatedByEnrollment = invalidatedByEnrollment;
        }

        @Override
        public String getAlgorithm() {
            return material.getAlgorithm();
        }

        @Override
        public String getFormat() {
            return null;
        }

        @Override
        public byte[] getEncoded() {
            return null;
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return KEYS.get(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            // Gives the time of this call rather than the time the key was made, which is what
            // Android's key store gives.
            return KEYS.containsKey(alias) ? new Date() : null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // This stub refuses to import a key, while Android's key store can import a secret key
            // given with a KeyProtection parameter.
            throw new UnsupportedOperationException("keys are made inside the store");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("keys are made inside the store");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException("keys are made inside the store");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        /**
         * This stub does nothing here, while Android's key store cannot be written to a stream and
         * throws UnsupportedOperationException.
         */
        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        /**
         * This stub ignores any stream, while Android's key store accepts only a null one and
         * throws IllegalArgumentException otherwise.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }

    public static final class AesGenerator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override
        protected void engineInit(SecureRandom random) {
            throw new IllegalStateException("a KeyGenParameterSpec is required");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("KeyGenParameterSpec required");
            }
            spec = (KeyGenParameterSpec) params;
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new IllegalStateException("a KeyGenParameterSpec is required");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            if (spec == null) {
                throw new IllegalStateException("not initialised");
            }
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                // When the spec sets no size, this stub makes a 256-bit key, while Android
                // defaults AES keys to 128 bits.
                generator.init(spec.getKeySize() > 0 ? spec.getKeySize() : 256);
                // This stub keeps only the biometric-enrollment flag from the spec. Its purposes,
                // block modes, paddings and user-authentication rules are never enforced by this
                // stub's cipher, while Android's key store refuses any use of a key outside them.
                StoredSecretKey key = new StoredSecretKey(generator.generateKey(),
                        spec.isInvalidatedByBiometricEnrollment());
                KEYS.put(spec.getKeystoreAlias(), key);
                return key;
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the JDK's AES for a key held in the store (PKCS7 padding is PKCS5 for AES). */
    public static final class StoredKeyCipher extends CipherSpi {
        private String mode = "CBC";
        private String padding = "PKCS5Padding";
        private Cipher delegate;

        @Override
        protected void engineSetMode(String mode) {
            this.mode = mode;
        }

        @Override
        protected void engineSetPadding(String padding) {
            this.padding = "PKCS7Padding".equalsIgnoreCase(padding) ? "PKCS5Padding" : padding;
        }

        @Override
        protected int engineGetBlockSize() {
            return 16;
        }

        @Override
        protected int engineGetOutputSize(int inputLen) {
            return delegate.getOutputSize(inputLen);
        }

        @Override
        protected byte[] engineGetIV() {
            return delegate == null ? null : delegate.getIV();
        }

        @Override
        protected AlgorithmParameters engineGetParameters() {
            return delegate == null ? null : delegate.getParameters();
        }

        private SecretKey open(Key key) throws InvalidKeyException {
            if (!(key instanceof StoredSecretKey)) {
                throw new InvalidKeyException("not a key of this store");
            }
            StoredSecretKey stored = (StoredSecretKey) key;
            if (stored.invalidated) {
                throw new KeyPermanentlyInvalidatedException();
            }
            try {
                delegate = Cipher.getInstance("AES/" + mode + "/" + padding);
            } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                throw new InvalidKeyException(e);
            }
            return stored.material;
        }

        @Override
        protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
            SecretKey material = open(key);
            delegate.init(opmode, material, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            SecretKey material = open(key);
            delegate.init(opmode, material, params, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            SecretKey material = open(key);
            delegate.init(opmode, material, params, random);
        }

        @Override
        protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
            return delegate.update(input, inputOffset, inputLen);
        }

        @Override
        protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
                throws ShortBufferException {
            return delegate.update(input, inputOffset, inputLen, output, outputOffset);
        }

        @Override
        protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
                throws IllegalBlockSizeException, BadPaddingException {
            return delegate.doFinal(input, inputOffset, inputLen);
        }

        @Override
        protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
                throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
            return delegate.doFinal(input, inputOffset, inputLen, output, outputOffset);
        }
    }
}
