/*
 * Reads the server's object under the JSON key "response" and returns it as the generic
 * FaceResponse; subclasses such as the no-match reply add no fields.
 */
package net.teldalix.did.face_auth.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Any face reply without a more specific type.
 */
public class GeneralFaceResponse extends FaceMatchingResponse {

    @SerializedName("response")
    @Expose
    private FaceResponse response;

    @Override
    public FaceResponse getResponse() {
        return response;
    }

    public void setResponse(FaceResponse response) {
        this.response = response;
    }
}
