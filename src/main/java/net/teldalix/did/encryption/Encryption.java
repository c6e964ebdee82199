/*
 * Declares the crypto operations the SDK relies on. These cover access to the underlying
 * symmetric, asymmetric, signing and key-management components, MD5 hashing, and AES encryption
 * under either the device-derived key or a caller-supplied hex key. They also cover RSA
 * encryption, signing, signature checks, and storage of RSA keys under a prefix and key name.
 * Methods that read, create or remove stored keys take that prefix and name pair, so a key must be
 * read back with the same pair it was written under.
 */
package net.teldalix.did.encryption;

import com.privelio.did.sdk.encryptor.encryption.api.AsymmetricalEncryptor;
import com.privelio.did.sdk.encryptor.encryption.api.RsaKeysManager;
import com.privelio.did.sdk.encryptor.encryption.api.RsaSigner;
import com.privelio.did.sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.privelio.did.sdk.encryptor.model.AccountPairKey;

import java.security.Key;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

/**
 * Crypto operations used by the SDK.
 */
public interface Encryption {

    AccountPairKey getRSAPairKey(int keySize);
    SymmetricalEncryptor getSymmetricalEncryptor();
    AsymmetricalEncryptor getAsymmetricalEncryptor();
    RsaSigner getRsaSigner();
    RsaKeysManager getRsaKeysManager();
    String md5Hash(String toHash);
    String generateRandomAesKeyHash();
    /**
     * No key is passed here; in EncryptionImpl the key is derived from the device fingerprint.
     */
    String encryptWithDeviceKey(String message);
    String decryptWithDeviceKey(String message);
    String encryptWithHexKey(String message, String aesKey);
    String decryptWithHexKey(String encryptedMessage, String aesKey);
    RSAPrivateKey readRsaPrivateKey(String prefixName, String keyName);
    RSAPublicKey readRsaPublicKey(String prefixName, String keyName);

    String encryptWithKey(String message, Key key);
    String decryptWithKey(String message, Key key);
    boolean rsaValidateSigning(String signature, String originalData, RSAPublicKey key);

    String signWithPrivateKey(String message, RSAPrivateKey key);

    void createRsaPairKey(boolean override, AccountPairKey pairKey, String prefixName, String privateKeyName, String publicKeyName);
    void saveRSAKey(String prefixName, String keyName, String exponent, String modulus);

    boolean removeKey(String prefixName, String keyName);
    AccountPairKey getAccountPairKey(Key publicKey, Key privateKey);


}
