/*
 * Handles the buttons of the server response dialog. The first button clears finishOnDismiss and
 * starts face capture, the second finishes the activity, and a dismissal finishes it only while
 * the flag is still set.
 */
package net.teldalix.did.face_auth.registration;

import android.app.Activity;
import android.app.AlertDialog;

import net.teldalix.did.util.AlertBuilder;

class ServerResponseDialogListener implements AlertBuilder.DialogCallback{

    final ServerResponseDialogRunnable runnable;

    ServerResponseDialogListener(ServerResponseDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onFirstButton(AlertDialog alert) {
        this.runnable.activity.finishOnDismiss = false;
        this.runnable.activity.faceAuthApi.start();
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
