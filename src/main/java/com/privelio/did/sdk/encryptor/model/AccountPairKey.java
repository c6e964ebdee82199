package com.privelio.did.sdk.encryptor.model;

import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * RSA key pair of an account, as key specs.
 */
public class AccountPairKey {
    /**
     * Both fields are key specs and start null. A KeyFactory turns a spec into a usable key.
     */
    public RSAPublicKeySpec pblKey;
    public RSAPrivateKeySpec prvKey;
}
