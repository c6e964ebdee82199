/*
 * Handles a broadcast by asking the app's encryptor provider for the device fingerprint key; the
 * returned key is discarded, so only the call's side effects matter.
 */
package net.teldalix.did.common.events.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.teldalix.did.di.AppComponentHolder;

public class CreateUniqueFingerprintReceiver extends BroadcastReceiver implements EventReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppComponentHolder.getInstance(context).getEncryptorProvider().getDeviceFingerprintKey();
    }
}
