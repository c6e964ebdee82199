/*
 * Adds no behaviour of its own. It passes every collaborator, unchanged and in the same order, to
 * the DeviceRegistrationClient constructor, so all registration logic comes from that superclass.
 */
package net.teldalix.did.common.registration;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.data.remote.legacy.api.NetworkController;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.google.gson.Gson;

import net.teldalix.did.common.registration.helper.UserAccountHelper;
import net.teldalix.did.encryption.Encryption;

public class RegistrationTask extends DeviceRegistrationClient {

    public RegistrationTask(
            Persistence persistence,
            NetworkController networkController,
            DeviceRecognition deviceRecognition,
            Encryption encryption,
            UserAccountHelper userAccountHelper,
            Gson gson,
            RegistrationRequestFactory registrationRequestFactory) {
        // This only exposes the superclass constructor under a public name; no methods are
        // overridden here.
        super(
                persistence,
                networkController,
                deviceRecognition,
                encryption,
                userAccountHelper,
                gson,
                registrationRequestFactory);
    }

}
