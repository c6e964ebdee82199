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

    private UpdateDeviceInfoReceiver() {}

    public UpdateDeviceInfoReceiver(AccountManager2 accountManager, DeviceRegistrationManager device) {
        if(accountManager == null || device == null) {
            throw new NullArgumentException();
        }
        accountStore = accountManager;
        registration = device;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(!accountStore.getAccounts().isEmpty()) {
            RequestTask<Void> t = new RequestTask<>(new AccountUpdateTask(registration));
            final Void[] params = {};
            t.execute(params);
        }
    }
}
