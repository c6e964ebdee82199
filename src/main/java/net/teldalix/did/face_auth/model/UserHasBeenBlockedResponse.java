/*
 * Adds the "authenticationInfo" object, with transaction id and date, to a blocked reply, exposing
 * it through AuthenticationInfoProtocol beside the inherited response with attempts.
 */
package net.teldalix.did.face_auth.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user was blocked by this authentication.
 */
public class UserHasBeenBlockedResponse extends UserBlockResponse implements AuthenticationInfoProtocol {

    @SerializedName("authenticationInfo")
    @Expose
    private AuthenticationInfo authenticationInfo;

    @Override
    public AuthenticationInfo getAuthenticationInfo() {
        return authenticationInfo;
    }
}
