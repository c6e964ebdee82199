/*
 * Handles the decline button of PushTransactionActivity, mirroring the confirm path. For a
 * non-empty stored transaction id, inbox mode with an action listener gets onDeclineTransaction.
 * Otherwise the controller declines through the response URL and the saved transaction strings are
 * cleared. In every case push_valid is reset and the activity closes.
 */
package net.teldalix.did.push_auth.transaction;

import android.view.View;

import com.dynatrace.android.callback.Callback;

import net.teldalix.did.push_auth.PushConstants;

class DeclineClickListener implements View.OnClickListener {
    final PushTransactionActivity activity;

    DeclineClickListener(PushTransactionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The enter and exit instrumentation calls stay paired through the finally block, even
        // when declining throws.
        Callback.onClick_ENTER(view);

        try {
            if (this.activity.transactionId != null && this.activity.transactionId.length() > 0) {
                if (this.activity.actionListener != null && this.activity.inboxListener) {
                    this.activity.actionListener.onDeclineTransaction(this.activity.transactionInfo);
                } else {
                    this.activity.authController.declinePushTransactionAction(this.activity.transactionId, this.activity.transactionInfo.urlToResponse, this.activity.inboxListener);
                    this.activity.editor.putString(PushConstants.TRANSACTION_SUBJECT, null);
                    this.activity.editor.putString("transaction_message", null);
                    this.activity.editor.putString("transaction_id", null);
                    this.activity.editor.commit();
                }
            }

            this.activity.clearPushValid();
            this.activity.finish();
        } finally {
            Callback.onClick_EXIT();
        }

    }


}
