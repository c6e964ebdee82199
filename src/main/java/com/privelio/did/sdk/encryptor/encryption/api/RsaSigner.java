package com.privelio.did.sdk.encryptor.encryption.api;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

/**
 * Signs data and checks signatures with RSA keys.
 */
public interface RsaSigner {

    byte[] rsaSigning(byte[] data, RSAPrivateKey privateKey);

    /**
     * Signing uses bytes, but validation takes the signature and the data as text.
     */
    boolean rsaValidateSigning(String signature, String originalData, RSAPublicKey publicKey);
}
