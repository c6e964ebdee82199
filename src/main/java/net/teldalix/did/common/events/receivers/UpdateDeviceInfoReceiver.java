/*
 * Handles a broadcast by running an AccountUpdateTask, built on the registration manager, through
 * a RequestTask, but only when the account store holds at least one account. Both dependencies
 * come from the public constructor, which rejects a null for either with NullArgumentException.
 */
package net.teldalix.did.common.events.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.async.RequestTask;
import net.teldalix.did.common.errors.NullArgumentException;
import net.teldalix.did.common.registration.DeviceRegistrationManager;
import net.teldalix.did.push_auth.handler.AccountUpdateTask;

public class UpdateDeviceInfoReceiver extends BroadcastReceiver implements EventReceiver {

    private AccountManager2 accountStore;
    private DeviceRegistrationManager registration;

    /**
     * Private no-argument constructor keeps the receiver from being built without its two
     * dependencies.
     */
    private UpdateDeviceInfoReceiver() {}

    public UpdateDeviceInfoReceiver(AccountManager2 accountManager, DeviceRegistrationManager registrationManager) {
        if(accountManager == null || registrationManager == null) {
            throw new NullArgumentException();
        }
        accountStore = accountManager;
        registration = registrationManager;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no accounts stored the broadcast is ignored and no task is created.
        if(!accountStore.getAccounts().isEmpty()) {
            RequestTask<Void> task = new RequestTask<>(new AccountUpdateTask(registration));
            task.execute();
        }
    }
}
