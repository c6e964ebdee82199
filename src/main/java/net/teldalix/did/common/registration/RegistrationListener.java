/*
 * Package-private callback for registration results. Success carries the key pair, timestamp, URL,
 * server response and request code; an error carries only an integer code.
 */
package net.teldalix.did.common.registration;

import com.privelio.did.sdk.encryptor.model.AccountPairKey;

import net.teldalix.did.common.registration.payload.response.RegisterDeviceResponse;

interface RegistrationListener {
    void onRegistrationSuccess(AccountPairKey accountPairKey, long registerTimestamp, String url, RegisterDeviceResponse resp, int requestCode);
    void onRegistrationError(int errorCode);
}
