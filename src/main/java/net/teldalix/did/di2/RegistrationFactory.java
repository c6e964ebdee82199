/*
 * Turns a ServiceModule and ten collaborators into a DeviceRegistrationManager by forwarding them
 * to the module's provideRegistrationWorker method. AppComponent.registrationComponent calls the
 * static method directly and builds each argument itself beforehand, so every registration request
 * starts from a freshly assembled set of collaborators.
 */
package net.teldalix.did.di2;

import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.data.remote.legacy.api.NetworkController;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.tokens.tokens.api.TokensController;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.registration.DeviceRegistrationManager;
import net.teldalix.did.common.registration.RegistrationCallback;
import net.teldalix.did.common.registration.method.MethodProvider;
import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.firebase_service.PlayServicesCheck;

public final class RegistrationFactory implements Provider<DeviceRegistrationManager> {

    @Override
    public DeviceRegistrationManager get() {
        return provideRegistration(null, null, null, null, null, null, null, null, null, null, null);
    }

    public static DeviceRegistrationManager provideRegistration(ServiceModule instance, Context context, DeviceRecognition deviceRecognition, Encryption encryption, AccountManager2 accountManager, Persistence persistence, NetworkController networkController,
                                                      RegistrationCallback registrationCallback, TokensController tokensController, PlayServicesCheck playServicesCheck, MethodProvider methodProvider) {
        // Arguments pass through unchanged and in declared order. checkNotNullFromProvides throws
        // a NullPointerException if the module returns null, so a caller receives either a manager
        // or an exception, never null.
        return Preconditions.checkNotNullFromProvides(instance.provideRegistrationWorker(context, deviceRecognition, encryption, accountManager, persistence, networkController,
                registrationCallback, tokensController, playServicesCheck, methodProvider));
    }
}
