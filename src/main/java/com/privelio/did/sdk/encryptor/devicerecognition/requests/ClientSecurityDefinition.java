/*
 * Gson fragment nesting the RSA public key under rsaPublicKeyEntity; the constructor creates an
 * empty entity, so callers can fill its fields directly.
 */
package com.privelio.did.sdk.encryptor.devicerecognition.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClientSecurityDefinition {

    @SerializedName("rsaPublicKeyEntity")
    @Expose
    public RsaPublicKeyEntity rsaPublicKeyEntity;

    public ClientSecurityDefinition(){
        rsaPublicKeyEntity = new RsaPublicKeyEntity();
    }
}
