/*
 * Handles the buttons of the start confirmation dialog. The first button clears finishOnDismiss
 * and begins fetching the face configuration, the second finishes the activity, and a dismissal
 * finishes it only while the flag remains set.
 */
package net.teldalix.did.face_auth.registration;

import android.app.Activity;
import android.app.AlertDialog;

import net.teldalix.did.util.AlertBuilder;

class StartDialogListener implements AlertBuilder.DialogCallback {

    final StartFaceDialogRunnable runnable;

    StartDialogListener(StartFaceDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onFirstButton(AlertDialog alert) {
        // Cleared before dismiss so that the dismissal handler sees false and leaves the activity
        // open.
        this.runnable.activity.finishOnDismiss = false;
        this.runnable.activity.fetchFaceIdConfig();
        alert.dismiss();
    }

    @Override
    public void onSecondButton(AlertDialog alert) {
        alert.dismiss();
        ((Activity)this.runnable.activity.activityContext).finish();
    }

    @Override
    public void onDismiss() {
        if(this.runnable.activity.finishOnDismiss) {
            ((Activity) this.runnable.activity.activityContext).finish();
        }
    }

}
