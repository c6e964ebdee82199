/*
 * Forwards dialog dismissal to the builder's callback, which is read at dismiss time; a null
 * callback at that point throws.
 */
package net.teldalix.did.util;

import android.content.DialogInterface;

class BuilderDismissListener implements DialogInterface.OnDismissListener {

    final AlertBuilder builder;

    BuilderDismissListener(AlertBuilder builder) {
        this.builder = builder;
    }

    public void onDismiss(DialogInterface dialog) {
        builder.callback.onDismiss();
    }
}
