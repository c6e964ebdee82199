/*
 * Exposes the SDK's full public facade. It inherits every module that DetectIDBase sets up and
 * adds the offline authentication module. The constructor passes all collaborators straight to the
 * base class, and only after that does it fetch the offline API from the component holder.
 */
package net.teldalix.did;

import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.tokens.tokens.api.TokensController;

import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.service.token.ChallengeOtpProcessor;
import net.teldalix.did.common.DidService;
import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.broadcast.BroadcastManager;
import net.teldalix.did.common.registration.DeviceRegistrationManager;
import net.teldalix.did.di.AppComponentHolder;
import net.teldalix.did.offline_auth.OfflineAuthenticationAPI;
import net.teldalix.images.CipherHelper;

public class DetectID extends DetectIDBase {

    /**
     * This field is assigned once per instance. It is not yet set while the base constructor runs,
     * so base-class setup cannot reach it.
     */
    public final OfflineAuthenticationAPI OFFLINE_API;

    public DetectID(Context context, Persistence persistence, DidService restClient,
                    AccountManager2 accountManager, DeviceRegistrationManager registrationManager,
                    DeviceRecognition deviceRecognition, TokensController tokensController,
                    Encryption encryption, ChallengeOtpProcessor challengeOtpProcessor,
                    BroadcastManager broadcaster, CipherHelper cipherHelper) {

        super(context, persistence, restClient, accountManager, registrationManager, deviceRecognition,
                tokensController, encryption, challengeOtpProcessor, broadcaster, cipherHelper);

        // Comes from the application-wide component holder rather than from the constructor
        // arguments, the same source the base class uses for most of its modules.
        this.OFFLINE_API = AppComponentHolder.getInstance(context).getOfflineAuthenticationAPI();
    }

}
