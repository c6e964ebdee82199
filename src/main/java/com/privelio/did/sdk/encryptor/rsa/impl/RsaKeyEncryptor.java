/*
 * Handles RSA work for accounts: it generates key pairs, encrypts and decrypts with
 * RSA/ECB/PKCS1Padding in Base64 form, signs and verifies with SHA1withRSA, and stores keys
 * through FilesHandler. Keys are kept as decimal modulus and exponent strings, each encrypted by
 * the injected KeyBasedEncryptor with a caller-supplied key, in a file named "prefix-name".
 * createRSAPairKey writes both halves through saveRSAKey. The read methods undo this by decrypting
 * both numbers and rebuilding keys with KeyFactory, so the same key must be used when saving and
 * reading. encrypt and decrypt swallow failures and return empty arrays, while key building,
 * signing and verification throw DecryptionException.
 */
package com.privelio.did.sdk.encryptor.rsa.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.privelio.did.sdk.data.utils.LogMessagePriority;
import com.privelio.did.sdk.data.utils.LogUtils;
import com.privelio.did.sdk.encryptor.encryption.api.AsymmetricalEncryptor;
import com.privelio.did.sdk.encryptor.encryption.api.KeyBasedEncryptor;
import com.privelio.did.sdk.encryptor.encryption.api.RsaKeysManager;
import com.privelio.did.sdk.encryptor.encryption.api.RsaSigner;
import com.privelio.did.sdk.encryptor.exceptions.DecryptionException;
import com.privelio.did.sdk.encryptor.exceptions.SaveRsaKeyEncryption;
import com.privelio.did.sdk.encryptor.legacy.files.FilesHandler;
import com.privelio.did.sdk.encryptor.model.AccountPairKey;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class RsaKeyEncryptor implements AsymmetricalEncryptor, RsaKeysManager, RsaSigner {

    private Context context;
    private KeyBasedEncryptor encryptor;
    /**
     * Names used with readFromFile, and the read methods call get with these same names to pull
     * the two numbers from the returned map.
     */
    private String exponentKey = "exponent";
    private String modulusKey = "modulus";
    private FilesHandler filesHandler;

    private RsaKeyEncryptor() {
    }

    public RsaKeyEncryptor(Context context, KeyBasedEncryptor encryptor, FilesHandler filesHandler) {
        this.context = context;
        this.encryptor = encryptor;
        this.filesHandler = filesHandler;
    }

    /**
     * A null or empty prefix gives the bare name; otherwise "acct" and "priv" become "acct-priv".
     */
    private String joinKeyName(String prefixName, String keyName) {
        if (prefixName != null && prefixName.length() > 0) {
            return String.format("%s-%s", prefixName, keyName);
        }
        return keyName;
    }

    /**
     * A fresh Cipher is made on every call; with PKCS#1 v1.5 padding one doFinal takes at most the
     * modulus size minus 11 bytes, which is 245 bytes for a 2048-bit key.
     */
    private Cipher createCipher(Key key, int operationMode) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(operationMode, key);
        return cipher;
    }

    /**
     * encrypt and decrypt catch every Exception, so these IllegalArgumentExceptions end up as an
     * empty result rather than reaching the caller.
     */
    private void checkInput(byte[] inputText, Key key) throws IllegalArgumentException {
        if (inputText == null)
            throw new IllegalArgumentException("Null input data");

        if (key == null)
            throw new IllegalArgumentException();
    }

    /**
     * Both strings are parsed as base-10 numbers; text that is not a number throws
     * NumberFormatException, which is not caught here, while key-factory errors become
     * DecryptionException.
     */
    private PublicKey buildPublicKey(String exponent, String modulus) {
        BigInteger e = new BigInteger(exponent);
        BigInteger n = new BigInteger(modulus);
        PublicKey pblKey;
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            // RSAPublicKeySpec takes the modulus first, so the arguments are n then e, the reverse
            // of this method's parameter order.
            pblKey = factory.generatePublic(new RSAPublicKeySpec(n, e));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e1) {
            throw new DecryptionException(e1.getClass().getCanonicalName() + " -> " + e1.getMessage());
        }
        return pblKey;
    }

    private static void logError(String methodName, String errorMsg) {
        LogUtils.logWarningWithPriority(RsaKeyEncryptor.class.getCanonicalName(),
                methodName, errorMsg, LogMessagePriority.IMPORTANT_AND_URGENT);
    }

    /**
     * RSAPrivateKeySpec holds only the modulus and private exponent, so the rebuilt key has no CRT
     * fields; the arguments are again given as modulus first.
     */
    private PrivateKey buildPrivateKey(String exponent, String modulus) {
        BigInteger e = new BigInteger(exponent);
        BigInteger n = new BigInteger(modulus);
        PrivateKey prvKey = null;
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            prvKey = factory.generatePrivate(new RSAPrivateKeySpec(n, e));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e1) {
            throw new DecryptionException(e1.getClass().getCanonicalName() + " -> " + e1.getMessage());
        }
        return prvKey;
    }

    @Override
    public void createRSAPairKey(AccountPairKey rsaKeys, String keyName, String prvName, String pblName, Key key) {
        RSAPublicKeySpec pblKey = rsaKeys.pblKey;
        RSAPrivateKeySpec prvKey = rsaKeys.prvKey;

        String pblMod = pblKey.getModulus().toString(); // Obtiene el modulo
        String pblExp = pblKey.getPublicExponent().toString(); // Obtiene el exponente publico

        String prvMod = prvKey.getModulus().toString(); // Obtiene el modulo
        String prvExp = prvKey.getPrivateExponent().toString(); // Obtiene el exponente privado

        String pblModEncrypt = new String(this.encryptor.encrypt(pblMod.getBytes(), key));
        String pblExpEncrypt = new String(this.encryptor.encrypt(pblExp.getBytes(), key));

        String prvModEncrypt = new String(this.encryptor.encrypt(prvMod.getBytes(), key));
        String prvExpEncrypt = new String(this.encryptor.encrypt(prvExp.getBytes(), key));

        this.saveRSAKey(keyName, prvName, prvExpEncrypt, prvModEncrypt);
        this.saveRSAKey(keyName, pblName, pblExpEncrypt, pblModEncrypt);
    }

    @Override
    public byte[] decrypt(byte[] inputText, Key key) {
        byte[] inputDecrypted = new byte[0];
        Cipher cipher = null;
        try {
            checkInput(inputText, key);

            cipher = createCipher(key, Cipher.DECRYPT_MODE);
            byte[] decodedBytes = Base64.decode(inputText, Base64.DEFAULT);
            inputDecrypted = cipher.doFinal(decodedBytes);
        } catch (Exception e) {
            inputDecrypted = new byte[0];
        }
        return inputDecrypted;
    }

    @Override
    public byte[] encrypt(byte[] inputText, Key key) {
        byte[] inputEncrypted = new byte[0];
        Cipher cipher = null;
        try {
            checkInput(inputText, key);

            cipher = createCipher(key, Cipher.ENCRYPT_MODE);
            byte[] encryptedBytes = cipher.doFinal(inputText);
            // DEFAULT Base64 adds a line break every 76 characters; removing "\n" gives a single
            // line, so a 256-byte block becomes 344 characters.
            inputEncrypted = Base64.encodeToString(encryptedBytes, Base64.DEFAULT).replace("\n", "").getBytes();
        } catch (Exception e) {
            inputEncrypted = new byte[0];
        }
        return inputEncrypted;
    }

    @Override
    public AccountPairKey getAccountPairKey(Key pblKey, Key prvKey) {
        AccountPairKey accountPairKey = new AccountPairKey();
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");

            accountPairKey.pblKey = (RSAPublicKeySpec) factory
                    .getKeySpec(pblKey, RSAPublicKeySpec.class);
            accountPairKey.prvKey = (RSAPrivateKeySpec) factory
                    .getKeySpec(prvKey, RSAPrivateKeySpec.class);
        } catch (Exception e) {
            logError("getAccountPairKey", e.getMessage());
        }
        return accountPairKey;
    }

    @Override
    public AccountPairKey getRSAPairKey(int keyLength) {
        AccountPairKey accountPairKey = new AccountPairKey();
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
            keyPairGenerator.initialize(keyLength);
            KeyPair keyPair = keyPairGenerator.genKeyPair();
            PublicKey pblKey = keyPair.getPublic();
            PrivateKey prvKey = keyPair.getPrivate();

            KeyFactory factory = KeyFactory.getInstance("RSA");

            accountPairKey.pblKey = (RSAPublicKeySpec) factory
                    .getKeySpec(pblKey, RSAPublicKeySpec.class);
            accountPairKey.prvKey = (RSAPrivateKeySpec) factory
                    .getKeySpec(prvKey, RSAPrivateKeySpec.class);
        } catch (Exception e) {
            logError("getRSAPairKey", e.getMessage());
        }
        return accountPairKey;
    }

    @Override
    public RSAPrivateKey readRSAPrivateKeyFromFile(String prefixName, String keyName, Key key) {
        String completeKeyName = joinKeyName(prefixName, keyName);
        Map<String, String> rsaKeys = filesHandler.readFromFile(context, completeKeyName, exponentKey, modulusKey);

        String exponent = new String(this.encryptor.decrypt(rsaKeys.get(exponentKey).getBytes(), key));
        String modulus = new String(this.encryptor.decrypt(rsaKeys.get(modulusKey).getBytes(), key));

        return (RSAPrivateKey) buildPrivateKey(exponent, modulus);
    }

    @Override
    public RSAPublicKey readRSAPublicKeyFromFile(String prefixName, String keyName, Key key) {
        String completeKeyName = joinKeyName(prefixName, keyName);
        Map<String, String> rsaKeys = filesHandler.readFromFile(context, completeKeyName, exponentKey, modulusKey);
        String exponent = new String(this.encryptor.decrypt(rsaKeys.get(exponentKey).getBytes(), key));
        String modulus = new String(this.encryptor.decrypt(rsaKeys.get(modulusKey).getBytes(), key));
        return (RSAPublicKey) buildPublicKey(exponent, modulus);
    }

    @Override
    public boolean removeKey(String prefixName, String keyName) {
        boolean success = false;
        if (prefixName != null) {
            keyName = String.format("%s-%s", prefixName, keyName);
        }
        success = filesHandler.deleteFile(keyName);
        return success;
    }

    @Override
    public byte[] rsaSigning(byte[] data, RSAPrivateKey prvKey) {
        byte[] sign = new byte[0];
        Signature sig = null;
        try {
            sig = Signature.getInstance("SHA1WithRSA");
            sig.initSign(prvKey);
            sig.update(data);
            byte[] signature = sig.sign();
            String calculatedSign = Base64.encodeToString(signature, Base64.DEFAULT);
            sign = calculatedSign.getBytes();
        } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
            throw new DecryptionException(e.getClass().getCanonicalName() + " -> " + e.getMessage());
        }
        return sign;
    }

    @Override
    public boolean rsaValidateSigning(String sign, String originalData, RSAPublicKey pblKey) {
        boolean validSign = false;
        Signature sig = null;
        try {
            byte[] decodeSignature;
            byte[] originalBytes;
            decodeSignature = Base64.decode(sign, Base64.DEFAULT);
            originalBytes = originalData.getBytes("UTF8");
            sig = Signature.getInstance("SHA1WithRSA");
            sig.initVerify(pblKey);
            sig.update(originalBytes, 0, originalBytes.length);
            validSign = sig.verify(decodeSignature);
        } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException | UnsupportedEncodingException e) {
            throw new DecryptionException(e.getClass().getCanonicalName() + " -> " + e.getMessage());
        }
        return validSign;
    }

    @Override
    public void saveRSAKey(String prefixName, String keyName, String exponent, String modulus) {
        if (android.text.TextUtils.isEmpty(prefixName) || TextUtils.isEmpty(keyName) || TextUtils.isEmpty(exponent) || TextUtils.isEmpty(modulus))
            throw new SaveRsaKeyEncryption("Null arguments");

        String completeKeyName = joinKeyName(prefixName, keyName);
        filesHandler.saveToFile(completeKeyName, exponent, modulus);
    }
}
