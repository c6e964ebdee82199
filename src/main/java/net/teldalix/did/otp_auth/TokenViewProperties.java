/*
 * Styling settings for the token view, each with its own persistence key and default: black font,
 * 50 for height, "#444444" and "#C9D800" for the bar colours, and no round corners. Setters only
 * change this object, and nothing is stored until it is passed to
 * OtpAuthenticator.setTokenViewProperties.
 */
package net.teldalix.did.otp_auth;

import android.content.Context;
import android.graphics.Color;

public class TokenViewProperties extends PropertyStore{

    public TokenViewProperties(Context context) {
        super(context);
    }

    public String getFontColor() {
        // The default is Integer.toHexString of Color.BLACK, "ff000000", which has no leading #
        // unlike the other colour defaults.
        return resolveString(fontColor, "customColorText", Integer.toHexString(Color.BLACK));
    }

    public int getHeight() {
        return resolveInteger(height, "customHeightProgressBar", 50);
    }

    public String getProgresBarBackgroundColor() {
        return resolveString(progressBarBackgroundColor,"customColorBackgroundProgressBar", "#444444");
    }

    public String getProgressBarColor() {
        return resolveString(progressBarColor,"customColorProgressBar", "#C9D800");
    }

    public boolean getRoundCorners() {
        return resolveBoolean(roundCorners,"cornerRoundProgressBar", false);
    }

    public void setFontColor(String color) {
        fontColor = color;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setProgresBarBackgroundColor(String color) {
        progressBarBackgroundColor = color;
    }

    public void setProgressBarColor(String color) {
        progressBarColor = color;
    }

    public void setRoundCorners(Boolean bool) {
        roundCorners = bool;
    }


}
