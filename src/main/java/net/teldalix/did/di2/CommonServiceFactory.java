/*
 * Exposes a static entry point that builds the DidService through
 * ServiceModule.provideCommonService and fails fast on a null result. The class is abstract: it
 * declares get() without a body and holds no providers, so only the static method does any work.
 */
package net.teldalix.did.di2;

import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.tokens.tokens.api.TokensController;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.common.DidService;
import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.broadcast.BroadcastManager;
import net.teldalix.did.common.registration.DeviceRegistrationManager;
import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.face_auth.FaceAuthenticationController;
import net.teldalix.did.face_auth.PushNotifier;
import net.teldalix.did.inbox.TransactionInboxAPI;
import net.teldalix.did.push_auth.PushAuthController;
import net.teldalix.did.push_auth.handler.PushProcessor;
import net.teldalix.images.CipherHelper;

public abstract class CommonServiceFactory implements Provider {
    /**
     * Parameters are passed to the module in the same order they arrive, while the module reorders
     * them for DidNotificationController.
     */
    public static DidService provideCommon(ServiceModule module, Context context, Persistence persistence, AccountManager2 account, Encryption encryption,
                                           DeviceRecognition deviceFingerPrintFactor, DeviceRegistrationManager deviceRegistration, CipherHelper cipherHelper,
                                           FaceAuthenticationController faceAuth, PushAuthController pushAuth, TransactionInboxAPI inbox, PushProcessor pushProcessor,
                                           TokensController tokensService, PushNotifier facePush, BroadcastManager broadcastService) {
        // All fourteen collaborators must already be built. This method only forwards them and
        // applies Dagger's null check, which throws NullPointerException if the module returns
        // null.
        return Preconditions.checkNotNullFromProvides(module.provideCommonService(context, persistence, account, encryption, deviceFingerPrintFactor,
                deviceRegistration, cipherHelper, faceAuth, pushAuth, inbox, pushProcessor, tokensService, facePush, broadcastService));
    }

    /**
     * Left abstract with a raw Object return, so any concrete provider must gather the arguments
     * for provideCommon itself.
     */
    @Override
    public abstract Object get();
}
