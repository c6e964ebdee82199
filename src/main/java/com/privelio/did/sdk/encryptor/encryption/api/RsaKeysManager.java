package com.privelio.did.sdk.encryptor.encryption.api;

import com.privelio.did.sdk.encryptor.model.AccountPairKey;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

/**
 * <p>
 * Class used for creating, encrypting and reading RSA keys.</p>
 */
public interface RsaKeysManager {

    /**
     * Get an {@link AccountPairKey} object containing public and private key.
     *
     * @param publicKey  Public key to be read from disk
     * @param privateKey Private key to be read from disk
     * @return AccountPairKey
     */
    AccountPairKey getAccountPairKey(final Key publicKey, final Key privateKey);

    /**
     * Generate a new {@link AccountPairKey} of the given key size.
     *
     * @param keyLength size of the RSA key in bits.
     */
    AccountPairKey getRSAPairKey(final int keyLength);

    /**
     * Create a pair with public and private keys.
     *
     * @param rsaKeys     {@link AccountPairKey} holding the keys to save.
     * @param keyName     Prefix of the key file names.
     * @param prvName     Name of the private key file.
     * @param pblName     Name of the public key file.
     * @param key         Symmetric key used for encrypting the RSA keys.
     * @throws InvalidKeyException
     */
    void createRSAPairKey(final AccountPairKey rsaKeys, final String keyName, final String prvName, final String pblName, final Key key) throws InvalidKeyException;

    /**
     * Save RSA key into a file.
     *
     * @param prefixName  Prefix of the key file name.
     * @param keyName     Name of the key file.
     * @param exponent    Encrypted exponent of the key.
     * @param modulus     Encrypted modulus of the key.
     */
    void saveRSAKey(final String prefixName, final String keyName, final String exponent, final String modulus);

    /**
     * Read a RSA public key from a file.
     *
     * @param prefixName Prefix of the key file name.
     * @param keyName    Name of the file where the key is saved.
     * @param key        Symmetric encryption key.
     * @return An {@link RSAPublicKey}
     */
    RSAPublicKey readRSAPublicKeyFromFile(final String prefixName, final String keyName, final Key key);

    /**
     * Read a RSA private key from a file.
     *
     * @param prefixName Prefix of the key file name.
     * @param keyName    Name of the file where the key is saved.
     * @param key        Symmetric encryption key.
     * @return {@link RSAPrivateKey}
     */
    RSAPrivateKey readRSAPrivateKeyFromFile(final String prefixName, final String keyName, final Key key);

    /**
     * Delete a key from a file.
     *
     * @param prefixName Prefix of the key file name.
     * @param keyName    Name of the file where the key is saved.
     * @return true if the file was deleted, false otherwise.
     */
    boolean removeKey(String prefixName, String keyName);
}
