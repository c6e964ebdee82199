/*
 * Mirrors the confirm handler for the decline tap. The pending transaction id and response URL
 * come from persistence; a registered listener gets a TransactionInfo, otherwise the API declines
 * and the stored subject, message and id are cleared. In both cases the notification is cancelled
 * and the activity finishes.
 */
package net.teldalix.did.qr.transaction;

import android.view.View;

import net.teldalix.did.qr.TransactionKeys;

class DeclineClickListener implements View.OnClickListener{
final QRCodeTransactionActivity activity;

    DeclineClickListener(QRCodeTransactionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String targetURL;
        activity.transactionId = activity.persistence.get("transaction_id", null);
        targetURL = activity.persistence.get("targetURLQR", null);

        if (activity.actionListener != null) {
            activity.actionListener.onDeclineQRCodeTransaction(activity.buildTransactionInfo());
        } else {
            activity.authApi.declinePushTransaction(activity.transactionId, targetURL);
            activity.persistence.put(TransactionKeys.subjectKey, null);
            activity.persistence.put("transaction_message", null);
            activity.persistence.put("transaction_id", null);
        }
        activity.notificationManager.cancel(1001);
        activity.finish();
    }
}
