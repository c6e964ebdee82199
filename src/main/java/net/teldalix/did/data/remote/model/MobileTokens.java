/*
 * Gson model for "mobileTokens" in Factors, holding only timeStepSize, which stays 0 when the key
 * is missing.
 */
package net.teldalix.did.data.remote.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MobileTokens {

    public int getTimeStepSize() {
        return timeStepSize;
    }

    @SerializedName("timeStepSize")
    @Expose
    private int timeStepSize;

    public void setTimeStepSize(int timeStepSize) {
        this.timeStepSize = timeStepSize;
    }

}
