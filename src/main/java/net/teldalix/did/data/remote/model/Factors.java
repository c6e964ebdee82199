/*
 * Gson model for the "factors" object of a soft OTP update response, holding the mobile token
 * time-step size and the mobile challenge token settings under their same-named JSON keys.
 */
package net.teldalix.did.data.remote.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Factors {

    public MobileChallengeToken getMobileChallengeToken() {
        return mobileChallengeToken;
    }
    public MobileTokens getMobileTokens() {
        return mobileTokens;
    }

    public void setMobileChallengeToken(MobileChallengeToken mobileChallengeToken) {
        this.mobileChallengeToken = mobileChallengeToken;
    }
    public void setMobileTokens(MobileTokens mobileTokens){
        this.mobileTokens=mobileTokens;
    }

    /**
     * Left null when the response has no "mobileTokens" key, so getMobileTokens then returns null.
     */
    @SerializedName("mobileTokens")
    @Expose
    private MobileTokens mobileTokens;

    @SerializedName("mobileChallengeToken")
    @Expose
    private MobileChallengeToken mobileChallengeToken;
}
