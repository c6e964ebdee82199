/*
 * Dialog callback for the ShowExitDialogRunnable it is given: the first button starts face capture
 * and keeps the activity open, the second closes it, and a dismiss closes it unless capture was
 * started.
 */
package net.teldalix.did.face_auth.transaction;

import android.app.Activity;
import android.app.AlertDialog;

import net.teldalix.did.util.AlertBuilder;

class DialogActionListener implements AlertBuilder.DialogCallback {
  final ShowExitDialogRunnable dialogHost;

  DialogActionListener(ShowExitDialogRunnable showExitDialogRunnable) {
    this.dialogHost = showExitDialogRunnable;
  }

  @Override public void onFirstButton(AlertDialog dialog) {
    // Cleared before dismiss() so that an onDismiss that follows sees false and leaves the
    // activity open.
    dialogHost.activity.finishOnDismiss = false;
    dialogHost.activity.faceIdAuth.start();
    dialog.dismiss();
  }

  @Override public void onSecondButton(AlertDialog dialog) {
    dialog.dismiss();
    ((Activity) dialogHost.activity.context).finish();
  }

  @Override public void onDismiss() {
    if (dialogHost.activity.finishOnDismiss) {
      ((Activity) dialogHost.activity.context).finish();
    }
  }
}
