/*
 * Handles the two buttons and the dismissal of a dialog on the face authentication activity,
 * deciding whether that activity requests the server configuration again or finishes.
 */
package net.teldalix.did.face_auth.transaction;

import android.app.Activity;
import android.app.AlertDialog;

import net.teldalix.did.util.AlertBuilder;

class ExitDialogListener implements AlertBuilder.DialogCallback {

    final TransactionDialogTask owner;

    ExitDialogListener(TransactionDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public void onFirstButton(AlertDialog dialog) {
        // The flag is cleared before the config request and dismissal, so a later onDismiss sees
        // false and keeps the activity open.
        owner.activity.finishOnDismiss = false;
        owner.activity.requestServerConfig();
        dialog.dismiss();
    }

    @Override
    public void onSecondButton(AlertDialog dialog) {
        // The activity's context must be an Activity for the cast below.
        dialog.dismiss();
        ((Activity) owner.activity.context).finish();
    }

    @Override
    public void onDismiss() {
        // The activity is finished on dismissal only while finishOnDismiss is still true.
        if (owner.activity.finishOnDismiss) {
            ((Activity) owner.activity.context).finish();
        }
    }
}
