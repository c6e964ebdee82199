/*
 * Gson model carrying an RSA public key as two strings, modulus and exponent, serialized under
 * those names.
 */
package com.privelio.did.sdk.encryptor.devicerecognition.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RsaPublicKeyEntity {

    @SerializedName("modulus")
    @Expose
    public String modulus;

    @SerializedName("exponent")
    @Expose
    public String exponent;

}
