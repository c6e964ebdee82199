/*
 * Gson model of device fields (phoneId, fingerprint, model, os) plus a nested Sdk object. It also
 * extends Sdk, so a serialized instance carries its own version field beside the nested sdk one.
 */
package com.privelio.did.sdk.encryptor.devicerecognition.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceInfoLegacy extends Sdk {
    @SerializedName("phoneId")
    @Expose
    public String phoneId;

    @SerializedName("fingerprint")
    @Expose
    public String fingerprint;

    @SerializedName("model")
    @Expose
    public String model;

    @SerializedName("os")
    @Expose
    public String os;

    @SerializedName("sdk")
    @Expose
    public Sdk sdk;

    /**
     * Creates the nested Sdk so sdk.version can be set without a null check.
     */
    public DeviceInfoLegacy (){
        this.sdk = new Sdk();
    }

    public Sdk getSdk() {
        return sdk;
    }

    public void setSdk(Sdk sdk) {
        this.sdk = sdk;
    }
}
