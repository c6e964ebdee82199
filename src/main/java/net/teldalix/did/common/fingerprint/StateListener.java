/*
 * Receives the final cancel or success that FingerprintLauncher relays.
 */
package net.teldalix.did.common.fingerprint;

public interface StateListener {

    void onCancel();

    void onSuccess();

}
