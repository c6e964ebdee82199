/*
 * Fingerprint state listener for declining one push transaction: onSuccess sends a declining
 * response (false) through PushAuthManager.sendTransactionResponse with the id, target URL and
 * listener flag fixed at construction. onCancel sends nothing and shows a short toast.
 */
package net.teldalix.did.push_auth;

import android.widget.Toast;

import net.teldalix.did.common.fingerprint.StateListener;

class DeclinePushFingerprintCallback implements StateListener {

    final PushAuthManager pushAuthManager;
    final String transactionId;
    final String targetURL;
    final boolean listenerEnabled;

    DeclinePushFingerprintCallback(PushAuthManager pushAuthManager, String transactionId, String targetURL, boolean listenerEnabled) {
        this.pushAuthManager = pushAuthManager;
        this.transactionId = transactionId;
        this.targetURL = targetURL;
        this.listenerEnabled = listenerEnabled;
    }

    @Override
    public void onSuccess() {
        pushAuthManager.sendTransactionResponse(transactionId, false, targetURL, listenerEnabled);
    }

    @Override
    public void onCancel() {
        // The message comes from persistence under the fingerprint-not-authorized key, with the
        // bracketed placeholder passed as the default argument.
        Toast.makeText(pushAuthManager.context, pushAuthManager.persistence.get("FINGERPRINT_TRANSACTION_NOT_AUTHORIZED_BY_FINGERPRINT",
                "<FingerprintTransactionViewProperties.TRANSACTION_NOT_AUTHORIZED_BY_FINGERPRINT>"), Toast.LENGTH_SHORT).show();
    }
}
