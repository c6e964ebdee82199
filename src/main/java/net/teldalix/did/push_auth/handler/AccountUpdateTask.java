/*
 * Wraps a device registration as a request callback. When a request task runs it, the device
 * registers again and its account data is refreshed. The connection step logs a low-priority
 * warning and then starts the registration. There is no response to check, so the validation step
 * does nothing.
 */
package net.teldalix.did.push_auth.handler;

import com.privelio.did.sdk.data.utils.LogMessagePriority;
import com.privelio.did.sdk.data.utils.LogUtils;

import net.teldalix.did.common.async.RequestCallback;
import net.teldalix.did.common.errors.NullArgumentException;
import net.teldalix.did.common.registration.DeviceRegistrationManager;

/**
 * Request callback that starts a new registration to update the account information.
 */
public class AccountUpdateTask implements RequestCallback<Void> {
    private final DeviceRegistrationManager registration;

    public AccountUpdateTask(final DeviceRegistrationManager registration) {
        // The manager is rejected here when null, because connectionRequest calls it with no
        // further check.
        if(registration == null) {
            throw new NullArgumentException();
        }
        this.registration = registration;
    }

    /** {@inheritDoc} */
    @Override
    public Void connectionRequest() {
        LogUtils.logWarningWithPriority(
                AccountUpdateTask.class.getCanonicalName(),
                "connectionRequest",
                "Trying to update information account on DID",
                LogMessagePriority.NOT_IMPORTANT_NOT_URGENT
        );
        registration.startRegistration();
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void validateServerResponse(final Void response) {
        //nothing to do here
    }
}
