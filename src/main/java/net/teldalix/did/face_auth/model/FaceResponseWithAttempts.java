package net.teldalix.did.face_auth.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response code with the number of attempts the server counted.
 */
public class FaceResponseWithAttempts extends FaceResponse {

    /**
     * An absent "attempts" field leaves this at 0.
     */
    @SerializedName("attempts")
    @Expose
    private int attempts;

    public int getAttempts() {
        return attempts;
    }
}
