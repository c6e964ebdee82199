/*
 * Reads the "response" key as a FaceResponseWithAttempts, so both blocked replies carry the
 * server's attempt count.
 */
package net.teldalix.did.face_auth.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply for a blocked user (codes 1021 and 1022).
 */
public abstract class UserBlockResponse extends FaceMatchingResponse {

    @SerializedName("response")
    @Expose
    private FaceResponseWithAttempts response;

    /**
     * The narrower return type lets callers read attempts without a cast.
     */
    @Override
    public FaceResponseWithAttempts getResponse() {
        return response;
    }
}
