/*
 * Reacts to the confirm tap on the QR transaction screen. It reads the pending id and response URL
 * from the activity's persistence, then either passes a TransactionInfo to the registered listener
 * or confirms through the API itself. Both paths cancel the notification and close the activity.
 */
package net.teldalix.did.qr.transaction;

import android.view.View;

import net.teldalix.did.qr.TransactionKeys;

class ConfirmClickListener implements View.OnClickListener{
final QRCodeTransactionActivity activity;

    ConfirmClickListener(QRCodeTransactionActivity activity) {
        this.activity = activity;
    }

        @Override
        public void onClick(View v) {
            String targetURL;
            // Must run before buildTransactionInfo, which copies transactionId from this field
            // rather than from persistence.
            activity.transactionId = activity.persistence.get("transaction_id", null);
            targetURL = activity.persistence.get("targetURLQR", null);
            if (activity.actionListener != null) {
                activity.actionListener.onConfirmQRCodeTransaction(activity.buildTransactionInfo());
            } else {
                activity.authApi.confirmPushTransaction(activity.transactionId, targetURL);
                activity.persistence.put(TransactionKeys.subjectKey, null);
                activity.persistence.put("transaction_message", null);
                activity.persistence.put("transaction_id", null);
            }
            activity.notificationManager.cancel(1001);
            activity.finish();
        }
    }
