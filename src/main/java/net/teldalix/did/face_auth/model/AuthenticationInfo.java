package net.teldalix.did.face_auth.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Details the server gives about the authentication that was made.
 */
public class AuthenticationInfo {

    @SerializedName("transactionId")
    @Expose
    private String transactionId;

    /**
     * Kept as the server's text; nothing here parses it into a date.
     */
    @SerializedName("date")
    @Expose
    private String date;

    public String getTransactionId() {
        return transactionId;
    }

    public String getDate() {
        return date;
    }
}
