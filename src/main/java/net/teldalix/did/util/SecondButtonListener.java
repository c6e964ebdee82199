package net.teldalix.did.util;

import android.app.AlertDialog;
import android.view.View;

import com.dynatrace.android.callback.Callback;

/**
 * Click handler for the dialog's second button. It passes the dialog to the builder's callback
 * between Callback enter and exit calls, with exit in finally so it runs even if the callback
 * throws.
 */
class SecondButtonListener implements View.OnClickListener {

    final AlertBuilder builder;
    final AlertDialog dialog;

    SecondButtonListener(AlertBuilder builder, AlertDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        Callback.onClick_ENTER(v);
        try {
            builder.callback.onSecondButton(dialog);
        } finally {
            Callback.onClick_EXIT();
        }
    }
}
