/*
 * Gson model for the "mobileChallengeToken" entry in Factors, carrying the OTP length and a
 * TimeStep object.
 */
package net.teldalix.did.data.remote.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import net.teldalix.did.common.registration.payload.response.TimeStep;

public class MobileChallengeToken {
    /**
     * Stays 0 when the JSON omits "otpLength", since it is a primitive int.
     */
    @SerializedName("otpLength")
    @Expose
    private int otpLength;
    @SerializedName("timeStep")
    @Expose
    private TimeStep timeStep;

    public int getOtpLength() {
        return otpLength;
    }

    public TimeStep getTimeStep() {
        return timeStep;
    }

    public void setOtpLength(int otpLength) {
        this.otpLength = otpLength;
    }

    public void setTimeStep(TimeStep timeStep) {
        this.timeStep = timeStep;
    }
}
