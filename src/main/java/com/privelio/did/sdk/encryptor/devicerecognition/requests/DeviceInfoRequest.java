/*
 * Top-level request body pairing a security definition with device info; the constructor builds
 * the whole nested tree, down to the RSA key entity and sdk objects, before any field is filled.
 */
package com.privelio.did.sdk.encryptor.devicerecognition.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceInfoRequest {
    @SerializedName("securityDefinition")
    @Expose
    public SecurityDefinition securityDefinition;

    @SerializedName("deviceInfo")
    @Expose
    public DeviceInfo deviceInfo;

    public DeviceInfoRequest(){
        securityDefinition = new SecurityDefinition();
        deviceInfo = new DeviceInfo();
    }
}
