/*
 * Handles a tap on the push alert's approve button for a PushAlertActivity, reading and changing
 * that activity's package-private fields; whichever path approval takes, the alert is then marked
 * invalid and the activity closes.
 */
package net.teldalix.did.push_auth.alert;

import android.view.View;

import com.dynatrace.android.callback.Callback;

import net.teldalix.did.push_auth.PushConstants;
import net.teldalix.did.push_auth.alert.status.AlertStatus;

class ApproveClickListener implements View.OnClickListener {

    final PushAlertActivity activity;

    ApproveClickListener(PushAlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // The exit hook sits in finally so it still runs when confirmation or a persistence write
        // throws.
        Callback.onClick_ENTER(v);
        try {
            if (activity.transactionAlertId != null && activity.transactionAlertId.length() > 0) {
                // With a status listener set and alerts enabled, approval is handed to that
                // listener alone; no APPROVED confirmation is sent and the stored alert fields are
                // kept.
                if (activity.statusListener != null && activity.alertEnabled) {
                    activity.statusListener.onAprovePushAlert();
                } else {
                    if (activity.transactionInfo != null) {
                        activity.pushAuthController.confirmPushAlert(activity.transactionAlertId, AlertStatus.APPROVED, activity.transactionInfo.urlToResponse);
                    }
                    // Clearing these keys stops a later alert screen, which fills its views from
                    // them, from showing this transaction again.
                    activity.persistence.put(PushConstants.SUBJECT_KEY, null);
                    activity.persistence.put("transaction_message", null);
                    activity.persistence.put("transactionAlert_id", null);
                }
            }
            activity.clearPushValid();
            activity.finish();
        } finally {
            Callback.onClick_EXIT();
        }
    }
}
