package net.teldalix.did.common.listener;

/**
 * Result of re-sending an account's device information: code "1020" on success, "99" on failure.
 */
public interface UpdateDeviceInformationListener {
    /**
     * The codes equal TransactionResponse SUCCESS_TRANSACTION and SERVICE_ERROR values; compare
     * them with equals.
     */
    void onDeviceFingerprintUpdated(String accountKey, String code);
}
