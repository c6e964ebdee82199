/*
 * Posted to the UI thread by showServerResponseDialog, it builds and shows an alert from the
 * title, message and button texts it was given. Its buttons are wired to a
 * ServerResponseDialogListener, which reaches the activity through this runnable's activity field.
 */
package net.teldalix.did.face_auth.registration;

import net.teldalix.did.util.AlertBuilder;

class ServerResponseDialogRunnable implements Runnable {

    final String message;
    final FaceRegistrationActivity activity;
    final String title;
    final String positiveText;
    final String negativeText;

    ServerResponseDialogRunnable(FaceRegistrationActivity activity, String title, String message, String positiveText, String negativeText) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    @Override
    public void run() {
        AlertBuilder.create(this.activity.activityContext)
                .setTitle(title)
                .setMessage(message)
                .setFirstButtonText(positiveText)
                .setSecondButtonText(negativeText)
                .setCallback(new ServerResponseDialogListener(this))
                .build().show();
    }
}
