package net.teldalix.did.util;

import android.app.AlertDialog;
import android.view.View;

import com.dynatrace.android.callback.Callback;

/**
 * Passes the dialog to onFirstButton, wrapped in Dynatrace click enter and exit calls.
 */
class FirstButtonListener implements View.OnClickListener {

    final AlertBuilder b;
    final AlertDialog d;

    FirstButtonListener(AlertBuilder b, AlertDialog d) {
        this.b = b;
        this.d = d;
    }

    public void onClick(View v) {
        Callback.onClick_ENTER(v);
        try {
            b.callback.onFirstButton(d);
        } finally {
            Callback.onClick_EXIT();
        }
    }
}
