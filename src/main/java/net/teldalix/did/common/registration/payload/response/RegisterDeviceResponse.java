/*
 * Registration response holding the service definition and response code, mapped by Gson from the
 * names in the annotations.
 */
package net.teldalix.did.common.registration.payload.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import net.teldalix.did.oz.util.RequestMarker;

@SuppressWarnings("unused")
public class RegisterDeviceResponse implements RequestMarker {

    /**
     * Shared instance that reports isEmpty as true, letting callers return it in place of null.
     */
    public static final RegisterDeviceResponse EMPTY = new EmptyRegisterDeviceResponse();

    @Expose
    @SerializedName("serviceDefinition")
    public ServiceDefinition serviceDefinition;

    @Expose
    @SerializedName("response")
    public ResponseCode response;

    @Override
    public boolean isEmpty() {
        return false;
    }
}
