/*
 * Carries the JSON body of a soft OTP update request; Gson writes both fields under their
 * annotated names, with the external identifier set to "n/a" at construction.
 */
package com.privelio.did.sdk.tokens.otp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SoftOTPUpdateRequestMessage {

    @Expose
    @SerializedName("fingerprint")
    public String fingerprint;

    @Expose
    @SerializedName("externalIdentifier")
    public String externalIdentifier;

    public SoftOTPUpdateRequestMessage(String fingerprint) {

        this.fingerprint = fingerprint;
        this.externalIdentifier = "n/a";
    }
}
