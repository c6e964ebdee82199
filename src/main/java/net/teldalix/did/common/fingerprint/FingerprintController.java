package net.teldalix.did.common.fingerprint;

/**
 * Controller interface of the Fingerprint module. It should always be used to communicate with the fingerprint
 * view.
 */
public interface FingerprintController {
    /**
     * Call when the user accepted the recognition.
     */
    void onSuccess();

    /**
     * Call when the user didn't accept the recognition.
     */
    void onCancel();

    /**
     * The activity shown here calls only onSuccess and onCancel.
     */
    void onRetry();

    void onPasscodeRequested();

    void onResult(StateListener listener);
}
