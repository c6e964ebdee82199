/*
 * Gson model for a face-match success reply, holding the authenticationInfo and response JSON
 * objects. FaceMatchingResponseFactory deserializes into it when the response code is 1020, and
 * the setters return this so calls can be chained.
 */
package net.teldalix.did.face_auth.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FaceMatchedResponse extends FaceMatchingResponse implements AuthenticationInfoProtocol {

    /**
     * Gson fills these fields from the SerializedName keys. Expose only matters for a Gson built
     * to require it, and the factory uses a plain new Gson().
     */
    @SerializedName("authenticationInfo")
    @Expose
    private AuthenticationInfo authenticationInfo;
    @SerializedName("response")
    @Expose
    private FaceResponseWithAttempts response;

    @Override
    public AuthenticationInfo getAuthenticationInfo() {
        return authenticationInfo;
    }

    @Override
    public FaceResponseWithAttempts getResponse() {
        return response;
    }

    public FaceMatchedResponse setAuthenticationInfo(AuthenticationInfo authenticationInfo) {
        this.authenticationInfo = authenticationInfo;
        return this;
    }

    public FaceMatchedResponse setResponse(FaceResponseWithAttempts response) {
        this.response = response;
        return this;
    }
}
