/*
 * Runnable that the activity's showStartDialog posts to the UI thread. It shows the transaction's
 * subject and message with two buttons, whose labels come from persistence with fallback defaults.
 */
package net.teldalix.did.face_auth.transaction;

import net.teldalix.did.util.AlertBuilder;

class TransactionDialogTask implements Runnable {
  final FaceAuthenticationActivity activity;

  TransactionDialogTask(FaceAuthenticationActivity activity) {
    this.activity = activity;
  }

  /**
   * Reads activity.transactionInfo directly, so it must be set before this runs, and the callback
   * listener receives this task.
   */
  @Override public void run() {
    AlertBuilder.create(activity.context)
        .setTitle(activity.transactionInfo.subject)
        .setMessage(activity.transactionInfo.message)
        .setFirstButtonText(activity.persistence.get(
            "BUTTON_START_FACE_PROCESS_TEXT",
            "<FaceRegistrationViewProperties.BUTTON_START_FACE_PROCESS_TEXT>"))
        .setSecondButtonText(activity.persistence.get(
            "BUTTON_CANCEL_FACE_PROCESS_TEXT",
            "<FaceRegistrationViewProperties.BUTTON_CANCEL_FACE_PROCESS_TEXT>"))
        .setCallback(new ExitDialogListener(this))
        .build()
        .show();
  }
}
