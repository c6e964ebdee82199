/*
 * Wraps the client security definition for the request body; the constructor creates it, and
 * through it an empty RSA key entity.
 */
package com.privelio.did.sdk.encryptor.devicerecognition.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SecurityDefinition {

    @SerializedName("clientSecurityDefinition")
    @Expose
    public ClientSecurityDefinition clientSecurityDefinition;

    public SecurityDefinition(){
        clientSecurityDefinition = new ClientSecurityDefinition();
    }
}
