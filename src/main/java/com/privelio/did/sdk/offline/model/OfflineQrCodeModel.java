package com.privelio.did.sdk.offline.model;

import com.google.gson.annotations.SerializedName;

/**
 * Content of an offline QR code: {"challenge": hex AES cipher text of the token}.
 */
public class OfflineQrCodeModel {

    /**
     * Gson leaves this null when the JSON has no "challenge" key.
     */
    @SerializedName("challenge")
    private String challenge;

    public String getChallenge() {
        return challenge;
    }
}
