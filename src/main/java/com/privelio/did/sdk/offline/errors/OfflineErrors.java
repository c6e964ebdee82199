/*
 * Each constant pairs a fixed numeric code from 1 to 4 with a message; these match the int and
 * String parameters of OfflineAuthListener.onError.
 */
package com.privelio.did.sdk.offline.errors;

/**
 * Errors reported to an {@link com.privelio.did.sdk.offline.listener.OfflineAuthListener}.
 */
public enum OfflineErrors {
    ERROR_INVALID_PARAMETERS(1, "Invalid parameters"),
    ERROR_INVALID_QR_CODE(2, "Invalid QR code"),
    ERROR_ENCRYPTION_ERROR(3, "The QR code could not be decrypted"),
    ERROR_UNKNOWN_ERROR(4, "Unknown error");

    private final int code;
    private final String message;

    OfflineErrors(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Codes are set in the constants and not taken from ordinal(), so reordering the constants
     * keeps each code the same.
     */
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
