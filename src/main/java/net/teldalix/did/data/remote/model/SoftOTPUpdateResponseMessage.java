/*
 * Top-level Gson model of a soft OTP update response, whose single "factors" key maps to Factors
 * and stays null if absent.
 */
package net.teldalix.did.data.remote.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SoftOTPUpdateResponseMessage {
    @SerializedName("factors")
    @Expose
    private Factors factors;

    public Factors getFactors() {
        return factors;
    }

    public void setFactors(Factors factors) {
        this.factors = factors;
    }
}
