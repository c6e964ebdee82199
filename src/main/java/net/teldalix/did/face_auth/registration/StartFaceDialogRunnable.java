/*
 * Shown through runOnUiThread when a launch carries a transaction, it builds the confirmation
 * alert with the transaction's subject as title and its message as body. The button texts come
 * from persistence with placeholder defaults, and StartDialogListener handles the user's choice.
 */
package net.teldalix.did.face_auth.registration;

import net.teldalix.did.util.AlertBuilder;

class StartFaceDialogRunnable implements Runnable {

    final FaceRegistrationActivity activity ;

    StartFaceDialogRunnable(FaceRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AlertBuilder.create(this.activity.activityContext)
                .setTitle(this.activity.transactionInfo.subject)
                .setMessage(this.activity.transactionInfo.message)
                .setFirstButtonText(this.activity.persistence.get("BUTTON_START_FACE_PROCESS_TEXT",
                        "<FaceRegistrationViewProperties.BUTTON_START_FACE_PROCESS_TEXT>"))
                .setSecondButtonText(this.activity.persistence.get("BUTTON_CANCEL_FACE_PROCESS_TEXT",
                        "<FaceRegistrationViewProperties.BUTTON_CANCEL_FACE_PROCESS_TEXT>"))
                .setCallback(new StartDialogListener(this))
                .build().show();
    }
}
