/*
 * Runnable that DeviceRegistrationManager2 posts to the main thread to show a registration code as
 * a short toast, using the owner's context.
 */
package net.teldalix.did.common.registration;

import android.widget.Toast;

class ToastRunnable implements Runnable {
    final DeviceRegistrationManager2 owner;
    final int messageCode;

    ToastRunnable(final DeviceRegistrationManager2 owner, final int messageCode) {
        this.owner = owner;
        this.messageCode = messageCode;
    }

    @Override
    public void run() {
        Toast.makeText(owner.context, messageCode + "", Toast.LENGTH_SHORT).show();
    }
}
