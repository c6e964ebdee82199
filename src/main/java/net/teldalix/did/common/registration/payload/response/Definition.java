/*
 * OTP parameters of a method definition, mapped by Gson from seedHash, otpLength and timeStep.
 */
package net.teldalix.did.common.registration.payload.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Definition {

    @Expose
    @SerializedName("seedHash")
    private String seedHash;

    @Expose
    @SerializedName("otpLength")
    private int otpLength;

    /**
     * Null when the JSON omits it, which makes OtpTokenHandler fall back to empty settings. A
     * missing otpLength instead stays 0.
     */
    @Expose
    @SerializedName("timeStep")
    private TimeStep timeStep;

    public int getOtpLength() {
        return otpLength;
    }

    public String getSeedHash() {
        return seedHash;
    }

    public TimeStep getTimeStep() {
        return timeStep;
    }

    public void setOtpLength(int otpLength) {
        this.otpLength = otpLength;
    }

    public void setSeedHash(String seedHash) {
        this.seedHash = seedHash;
    }

    public void setTimeStep(TimeStep timeStep) {
        this.timeStep = timeStep;
    }
}
