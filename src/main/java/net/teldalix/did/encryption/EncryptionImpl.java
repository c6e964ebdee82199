/*
 * Implements Encryption by delegating to the injected symmetric and asymmetric encryptors, with
 * the asymmetric one also serving as RSA key manager and signer. Wherever a device-bound key is
 * needed, the device fingerprint key from DeviceRecognition is re-read and converted from hex into
 * an AES key on each call rather than cached. String inputs become bytes with the platform default
 * charset, and byte results are turned back into strings the same way.
 */
package net.teldalix.did.encryption;

import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.encryptor.encryption.api.AsymmetricalEncryptor;
import com.privelio.did.sdk.encryptor.encryption.api.EncryptHelper;
import com.privelio.did.sdk.encryptor.encryption.api.RsaKeysManager;
import com.privelio.did.sdk.encryptor.encryption.api.RsaSigner;
import com.privelio.did.sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.privelio.did.sdk.encryptor.exceptions.EncryptionException;
import com.privelio.did.sdk.encryptor.model.AccountPairKey;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

public class EncryptionImpl implements Encryption {

    private RsaSigner rsaSigner;
    private SymmetricalEncryptor symmetricalEncryptor;
    private RsaKeysManager rsaKeysManager;
    private AsymmetricalEncryptor asymmetricalEncryptor;
    private DeviceRecognition deviceRecognition;

    public EncryptionImpl(DeviceRecognition deviceRecognition, SymmetricalEncryptor symmetricalEncryptor, AsymmetricalEncryptor asymmetricalEncryptor) {
        this.deviceRecognition = deviceRecognition;
        this.symmetricalEncryptor = symmetricalEncryptor;
        this.asymmetricalEncryptor = asymmetricalEncryptor;

        // the asymmetrical encryptor also acts as keys manager and signer
        rsaKeysManager = (RsaKeysManager) asymmetricalEncryptor;
        // Both casts throw ClassCastException at construction if the given asymmetrical encryptor
        // does not implement RsaKeysManager and RsaSigner.
        rsaSigner = (RsaSigner) asymmetricalEncryptor;
    }

    @Override
    public String md5Hash(String toHash) {
        return EncryptHelper.getHashMD5(toHash);

    }

    @Override
    public String generateRandomAesKeyHash() {
        // EncryptHelper receives the device fingerprint key as the input for the random key hash.
        return EncryptHelper.generateRandomAESkeyHash(deviceRecognition.getDeviceFingerprintKey());
    }

    @Override
    public String encryptWithDeviceKey(String message) {
        Key deviceKey = EncryptHelper.getAesKeyFromHexaString(deviceRecognition.getDeviceFingerprintKey());
        // The result is the encryptor's byte output wrapped in a String, so decryptWithDeviceKey
        // must receive that exact string for getBytes to reproduce the same bytes. A null message
        // fails at getBytes with NullPointerException.
        return new String(symmetricalEncryptor.encrypt(message.getBytes(), deviceKey));
    }

    @Override
    public String decryptWithDeviceKey(String message) {
        Key deviceKey = EncryptHelper.getAesKeyFromHexaString(deviceRecognition.getDeviceFingerprintKey());
        return new String(symmetricalEncryptor.decrypt(message.getBytes(), deviceKey));
    }


    @Override
    public String encryptWithHexKey(String message, String aesKey) {
        // Follows the same path as encryptWithDeviceKey, but the AES key is parsed from the
        // caller's hex string, so both sides must share that hex value.
        Key encryptKey = EncryptHelper.getAesKeyFromHexaString(aesKey);
        return new String(symmetricalEncryptor.encrypt(message.getBytes(), encryptKey));
    }

    @Override
    public String decryptWithHexKey(String encryptedMessage, String aesKey) {
        Key decryptKey = EncryptHelper.getAesKeyFromHexaString(aesKey);
        return new String(symmetricalEncryptor.decrypt(encryptedMessage.getBytes(), decryptKey));
    }

    /**
     * The device fingerprint key is passed to the key manager together with the prefix and key
     * name.
     */
    @Override
    public RSAPrivateKey readRsaPrivateKey(String prefixName, String keyName) {
        Key key = EncryptHelper.getAesKeyFromHexaString(deviceRecognition.getDeviceFingerprintKey());
        return rsaKeysManager.readRSAPrivateKeyFromFile(prefixName, keyName, key);
    }

    /**
     * Creation goes through the key manager using the device-derived key. An InvalidKeyException
     * is rethrown as EncryptionException carrying only its message; callers need not declare it,
     * since this method has no throws clause.
     */
    @Override
    public void createRsaPairKey(boolean shouldSaveInFileSystem,
                                 AccountPairKey accountPairKey, String prefixName, String privateKeyName, String publicKeyName) {
        try {
            Key key = EncryptHelper.getAesKeyFromHexaString(deviceRecognition.getDeviceFingerprintKey());
            rsaKeysManager.createRSAPairKey(accountPairKey, prefixName, privateKeyName, publicKeyName, key);
        } catch (InvalidKeyException e) {
            throw new EncryptionException(e.getMessage());
        }
    }

    @Override
    public RSAPublicKey readRsaPublicKey(String prefixName, String keyName) {
        // Reads the public key file with the same device-derived key used for the private key, so
        // both files depend on the same fingerprint.
        Key key = EncryptHelper.getAesKeyFromHexaString(deviceRecognition.getDeviceFingerprintKey());
        return rsaKeysManager.readRSAPublicKeyFromFile(prefixName, keyName, key);
    }

    @Override
    public String encryptWithKey(String message, Key key) {
        // RSA encryption with whatever key the caller supplies; no device key is involved.
        return new String(asymmetricalEncryptor.encrypt(message.getBytes(), key));
    }

    @Override
    public String decryptWithKey(String message, Key key) {
        return new String(asymmetricalEncryptor.decrypt(message.getBytes(), key));
    }

    /**
     * Argument order matters: the signature comes first and the signed data second.
     */
    @Override
    public boolean rsaValidateSigning(String signature, String originalData, RSAPublicKey rsaPublicKey) {
        return rsaSigner.rsaValidateSigning(signature, originalData, rsaPublicKey);
    }

    @Override
    public String signWithPrivateKey(String message, RSAPrivateKey rsaPrivateKey) {
        // The signature is the signer's byte output wrapped in a String, which is the form
        // rsaValidateSigning later receives as its first argument.
        return new String(rsaSigner.rsaSigning(message.getBytes(), rsaPrivateKey));
    }

    @Override
    public SymmetricalEncryptor getSymmetricalEncryptor() {
        return symmetricalEncryptor;
    }

    @Override
    public RsaSigner getRsaSigner() {
        return rsaSigner;
    }

    @Override
    public void saveRSAKey(String prefixName, String keyName, String exponent, String modulus) {
        // Stores the key from its exponent and modulus strings under the prefix and key name; the
        // key manager sets their format.
        rsaKeysManager.saveRSAKey(prefixName, keyName, exponent, modulus);
    }

    @Override
    public boolean removeKey(String prefixName, String keyName) {
        return rsaKeysManager.removeKey(prefixName, keyName);
    }

    @Override
    public RsaKeysManager getRsaKeysManager() {
        return rsaKeysManager;
    }

    @Override
    public AccountPairKey getAccountPairKey(Key publicKey, Key privateKey) {
        return rsaKeysManager.getAccountPairKey(publicKey, privateKey);

    }
    @Override
    public AccountPairKey getRSAPairKey(int keySize) {
        return rsaKeysManager.getRSAPairKey(keySize);
    }

    @Override
    public AsymmetricalEncryptor getAsymmetricalEncryptor() {
        return asymmetricalEncryptor;
    }


}
