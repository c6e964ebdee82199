/*
 * Implements MessageSink by showing each message as a short toast, using the context given at
 * construction.
 */
package net.teldalix.did.util;

import android.content.Context;
import android.widget.Toast;

public class ToastMessenger implements MessageSink {
    private final Context context;

    public ToastMessenger(Context context) {
        this.context = context;
    }

    @Override
    public void show(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
