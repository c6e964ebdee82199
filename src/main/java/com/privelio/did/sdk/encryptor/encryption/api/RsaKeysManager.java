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
     * Get {@link AccountPairKey} At target index.
     *
     * @param accountId the target account.
     */
    AccountPairKey getRSAPairKey(final int accountId);

    /**
     * Create a pair with public and private keys.
     *
     * @param pair        {@link AccountPairKey} to hold generated key.
     * @param secureRand  Secure Random.
     * @param keyAlias    Alias for the Key Store.
     * @param aesKey      AES key to be used for encrypting the RSA key.
     * @param iv          Initialization vector.
     * @throws InvalidKeyException
     */
    void createRSAPairKey(final AccountPairKey pair, final String secureRand, final String keyAlias, final String aesKey, final Key iv) throws InvalidKeyException;

    /**
     * Save RSA key into a file.
     *
     * @param publicPath  Path where the Public key file will be saved
     * @param privatePath Path where the Private key file will be saved
     * @param aesKey      AES Key
     * @param keyAlias    Key alias for the Key Store.
     */
    void saveRSAKey(final String publicPath, final String privatePath, final String aesKey, final String keyAlias);

    /**
     * Read a RSA public key from a file.
     *
     * @param filesDir Files directory of the application.
     * @param fileName Name of the file where the key is saved.
     * @param key      Symmetric encryption key.
     * @return An {@link RSAPublicKey}
     */
    RSAPublicKey readRSAPublicKeyFromFile(final String filesDir, final String fileName, final Key key);

    /**
     * Read a RSA private key from a file.
     *
     * @param filesDir Files directory of the application.
     * @param fileName Name of the file where the key is saved.
     * @param key      Symmetric encryption key.
     * @return {@link RSAPrivateKey}
     */
    RSAPrivateKey readRSAPrivateKeyFromFile(final String filesDir, final String fileName, final Key key);

    /**
     * Delete a key from a file.
     *
     * @param filesDir Files directory of the application.
     * @param fileName Name of the file where the key is saved.
     * @return true if the file was deleted, false otherwise.
     */
    boolean removeKey(String filesDir, String fileName);
}
