package net.teldalix.did.push_auth;

import android.widget.Toast;

import net.teldalix.did.common.fingerprint.StateListener;

/**
 * Listens for the fingerprint check before approving a push transaction. Only a successful check
 * sends the response.
 */
class ApprovePushFingerprintCallback implements StateListener {

    final PushAuthManager fingerprintView;
    final String transactionId;
    final String message;
    final boolean withFingerprint;

    ApprovePushFingerprintCallback(PushAuthManager fingerprintView, String transactionId, String message, boolean withFingerprint) {
        this.fingerprintView = fingerprintView;
        this.transactionId = transactionId;
        this.message = message;
        this.withFingerprint = withFingerprint;
    }

    @Override
    public void onSuccess() {
        // true marks the transaction as approved.
        fingerprintView.sendTransactionResponse(transactionId, true, message, withFingerprint);
    }

    @Override
    public void onCancel() {
        // A failed check sends nothing and only shows a toast. The placeholder text is shown if no
        // message is stored.
        Toast.makeText(fingerprintView.context, fingerprintView.persistence.get("FINGERPRINT_TRANSACTION_NOT_AUTHORIZED_BY_FINGERPRINT", "<FingerprintTransactionViewProperties.TRANSACTION_NOT_AUTHORIZED_BY_FINGERPRINT>"), Toast.LENGTH_SHORT).show();
    }
}
