/*
 * Time step of an OTP definition: a type string and an integer value. OtpTokenHandler passes the
 * type through and converts the value to a string, so 30 becomes "30".
 */
package net.teldalix.did.common.registration.payload.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeStep {

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("value")
    private int value;

    public String getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
