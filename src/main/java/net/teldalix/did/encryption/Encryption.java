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
 * Crypto operations used by the SDK. Parameter names here differ from the implementation's; the
 * implementation's order is the one that applies.
 */
public interface Encryption {

    /**
     * The argument is the RSA key size.
     */
    AccountPairKey getRSAPairKey(int i);
    SymmetricalEncryptor getSymmetricalEncryptor();
    AsymmetricalEncryptor getAsymmetricalEncryptor();
    RsaSigner getRsaSigner();
    RsaKeysManager getRsaKeysManager();
    String md5Hash(String toHash);
    String generateRandomAesKeyHash();
    String encryptWithDeviceKey(String message);
    String decryptWithDeviceKey(String message);
    String encryptWithHexKey(String message, String aesKey);
    String decryptWithHexKey(String encryptedMessage, String aesKey);
    RSAPrivateKey readRsaPrivateKey(String keyAlias, String keyChainAlias);
    RSAPublicKey readRsaPublicKey(String keyAlias, String keyChainAlias);

    String encryptWithKey(String message, Key key);
    String decryptWithKey(String message, Key key);
    boolean rsaValidateSigning(String shouldBeMessage, String shouldBeSignedMesasage, RSAPublicKey key);

    String signWithPrivateKey(String ready, RSAPrivateKey key);

    /**
     * In the implementation the arguments are: save flag, pair, avoiding string, key file name and
     * path.
     */
    void createRsaPairKey(boolean override, AccountPairKey pairKey, String alias, String certAlias, String p12File);
    void saveRSAKey(String keyAlias, String fileName, String certAlias, String p12File);

    boolean removeKey(String keyAlias, String keyChainAlias);
    AccountPairKey getAccountPairKey(Key publicKey, Key privateKey);


}
