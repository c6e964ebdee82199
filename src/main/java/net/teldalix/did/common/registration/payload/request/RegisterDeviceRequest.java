/*
 * Top-level body of a device registration request, pairing a security definition with device
 * information for Gson serialization.
 */
package net.teldalix.did.common.registration.payload.request;

import com.privelio.did.sdk.encryptor.devicerecognition.requests.SecurityDefinition;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class RegisterDeviceRequest {

    @Expose
    @SerializedName("securityDefinition")
    public SecurityDefinition securityDefinition;

    @Expose
    @SerializedName("deviceInfo")
    public DeviceInfo deviceInfo;

    public RegisterDeviceRequest() {

        // Both nested objects are created up front, so callers can fill their fields without null
        // checks.
        this.securityDefinition = new SecurityDefinition();
        this.deviceInfo = new DeviceInfo();
    }
}
