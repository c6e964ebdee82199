/*
 * Gson model for the inner "response" object, holding a response code and its description. The
 * code stays a String here, and FaceMatchingResponseFactory converts it with Integer.parseInt to
 * choose a reply type. The setters return this so calls can be chained.
 */
package net.teldalix.did.face_auth.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FaceResponse {

    @SerializedName("responseCodeType")
    @Expose
    private String responseCodeType;
    @SerializedName("responseCodeTypeDescription")
    @Expose
    private String responseCodeTypeDescription;

    public String getResponseCodeType() {
        return responseCodeType;
    }

    public String getResponseCodeTypeDescription() {
        return responseCodeTypeDescription;
    }

    public FaceResponse setResponseCodeType(String responseCodeType) {
        this.responseCodeType = responseCodeType;
        return this;
    }

    public FaceResponse setResponseCodeTypeDescription(String responseCodeTypeDescription) {
        this.responseCodeTypeDescription = responseCodeTypeDescription;
        return this;
    }
}
