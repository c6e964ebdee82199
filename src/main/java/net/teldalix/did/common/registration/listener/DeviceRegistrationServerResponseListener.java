package net.teldalix.did.common.registration.listener;

/**
 * Result code of a device registration: "200", the HTTP status, or "500".
 */
public interface DeviceRegistrationServerResponseListener {
    /**
     * The code is text, so compare it with equals, not ==.
     */
    void onRegistrationServerResponse(String code);
}
