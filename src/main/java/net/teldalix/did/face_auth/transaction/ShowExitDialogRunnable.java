/*
 * Stores the title, message and two button labels, and builds and shows the alert on the
 * activity's context only when run() is called. The callback wraps this runnable so it can reach
 * the same fields later.
 */
package net.teldalix.did.face_auth.transaction;

import net.teldalix.did.util.AlertBuilder;

class ShowExitDialogRunnable implements Runnable {

    final FaceAuthenticationActivity activity;
    final String title;
    final String message;
    final String positiveLabel;
    final String negativeLabel;

    ShowExitDialogRunnable(FaceAuthenticationActivity activity, String title, String message, String positiveLabel, String negativeLabel) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.positiveLabel = positiveLabel;
        this.negativeLabel = negativeLabel;
    }

    @Override
    public void run() {
        // The first button gets positiveLabel and the second gets negativeLabel.
        AlertBuilder.create(activity.context)
                .setTitle(title)
                .setMessage(message)
                .setFirstButtonText(positiveLabel)
                .setSecondButtonText(negativeLabel)
                .setCallback(new DialogActionListener(this))
                .build().show();
    }
}
