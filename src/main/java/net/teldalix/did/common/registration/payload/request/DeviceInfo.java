/*
 * Holds device details for a registration request, each field serialized by Gson under the name
 * given in its annotation.
 */
package net.teldalix.did.common.registration.payload.request;

import com.privelio.did.sdk.encryptor.devicerecognition.requests.Sdk;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class DeviceInfo {

    @Expose
    @SerializedName("model")
    public String model;

    @Expose
    @SerializedName("os")
    public String os;

    @Expose
    @SerializedName("fingerprint")
    public String fingerprint;

    @Expose
    @SerializedName("phoneId")
    public String phoneId;

    @Expose
    @SerializedName("sdk")
    public Sdk sdk;

    public DeviceInfo() {

        // Starts with a fresh Sdk, so sdk is non-null unless setSdk replaces it.
        this.sdk = new Sdk();
    }

    public Sdk getSdk() {
        return sdk;
    }

    public void setSdk(Sdk sdk) {
        this.sdk = sdk;
    }
}
