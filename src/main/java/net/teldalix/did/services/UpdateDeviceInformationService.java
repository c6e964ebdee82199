package net.teldalix.did.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import net.teldalix.did.DetectIDBase;
import net.teldalix.did.common.async.RequestTask;
import net.teldalix.did.push_auth.handler.AccountUpdateTask;

/**
 * Target of the retry alarm set when a device information update fails: sends the update again.
 */
public class UpdateDeviceInformationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The update runs on its own task, so the service does not wait for it.
        new RequestTask<>(new AccountUpdateTask(DetectIDBase.sdk(this).getRegistrationController())).execute();
        // Stops only if no newer start came in since this one.
        stopSelf(startId);
        // If the process is killed, the service is not restarted; the retry alarm starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }
}
