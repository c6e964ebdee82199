/*
 * Gson model holding the SDK version string, serialized as version.
 */
package com.privelio.did.sdk.encryptor.devicerecognition.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Sdk {
    @SerializedName("version")
    @Expose
    public String version;
}
