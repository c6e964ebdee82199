/*
 * Builds the SDK entry object on top of CommonAPI and holds the static instance that sdk()
 * returns. The constructor first hands every collaborator to CommonAPI. It then wires a receiver
 * for device-information update broadcasts and registers an activity lifecycle counter on the
 * Application. Finally it pulls the OTP, push, QR, challenge OTP and face modules from
 * AppComponentHolder and the inbox module from the REST client. Callers get the object through
 * sdk(), which caches the first instance it receives from the holder.
 */
package net.teldalix.did;

import android.app.Application;
import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.tokens.tokens.api.TokensController;

import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.service.token.ChallengeOtpProcessor;
import net.teldalix.did.common.CommonAPI;
import net.teldalix.did.common.DidService;
import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.broadcast.BroadcastAction;
import net.teldalix.did.common.broadcast.BroadcastManager;
import net.teldalix.did.common.events.receivers.UpdateDeviceInfoReceiver;
import net.teldalix.did.common.registration.DeviceRegistrationManager;
import net.teldalix.did.di.AppComponentHolder;
import net.teldalix.did.face_auth.FaceAuthenticationAPI;
import net.teldalix.did.inbox.TransactionInboxAPI;
import net.teldalix.did.libs.DIDAppLifeCycleHandler;
import net.teldalix.did.otp_auth.OTPAuthenticationAPI;
import net.teldalix.did.otp_auth.ocra.ChallengeOtpApi;
import net.teldalix.did.push_auth.PushAuthenticationAPI;
import net.teldalix.did.qr.QRCodeAuthenticationAPI;
import net.teldalix.images.CipherHelper;

public class DetectIDBase extends CommonAPI {

    /**
     * Static cache filled by the first sdk() call and returned to every later caller.
     */
    private static DetectIDBase sdkInstance;
    private UpdateDeviceInfoReceiver deviceInfoReceiver;
    public final TransactionInboxAPI INBOX_API;
    public final OTPAuthenticationAPI OTP_API;
    public final PushAuthenticationAPI PUSH_API;
    public final QRCodeAuthenticationAPI QR_API;
    public final ChallengeOtpApi CHALLENGE_OTP_API;
    /**
     * Not final, so unlike the other module fields it can be reassigned after construction.
     */
    public FaceAuthenticationAPI FACE_API;

    public DetectIDBase(Context context, Persistence persistence, DidService restClient,
                        AccountManager2 accountManager, DeviceRegistrationManager registrationManager,
                        DeviceRecognition deviceRecognition, TokensController tokensController,
                        Encryption encryption, ChallengeOtpProcessor challengeOtpProcessor,
                        BroadcastManager broadcaster, CipherHelper cipherHelper) {

        super(context, persistence, restClient, accountManager, registrationManager, deviceRecognition,
                tokensController, encryption, challengeOtpProcessor, broadcaster, cipherHelper);
        // Detaches whatever receiver the field currently holds before this instance makes its
        // registration.
        unregisterDeviceInfoReceiver();
        registerDeviceInfoReceiver(accountManager, registrationManager);
        // Counts the app's activity starts and stops for the face push auto-open check.
        Context appContext = context.getApplicationContext();
        if (appContext instanceof Application) {
            DIDAppLifeCycleHandler.register((Application) appContext);
        }

        OTPAuthenticationAPI otpAuthenticationAPI = AppComponentHolder.getInstance(context).getOtpAuthenticationAPI();
        PushAuthenticationAPI pushAuthenticationAPI = AppComponentHolder.getInstance(context).getPushAuthenticationAPI();
        QRCodeAuthenticationAPI qrCodeAuthenticationAPI = AppComponentHolder.getInstance(context).getQrCodeAuthenticationAPI();
        ChallengeOtpApi challengeOtpApi = AppComponentHolder.getInstance(context).getChallengeOtpApi();
        // The inbox module comes from the REST client, not from the component holder like the
        // other modules.
        TransactionInboxAPI inboxAPI = restClient.getInbox();

        /* Init public modules. */
        OTP_API = otpAuthenticationAPI;
        PUSH_API = pushAuthenticationAPI;
        QR_API = qrCodeAuthenticationAPI;
        CHALLENGE_OTP_API = challengeOtpApi;
        INBOX_API = inboxAPI;

        // If a face module is already present, it is kept and only its encryptor is replaced with
        // the one given to this constructor.
        if( FACE_API == null )
            FACE_API = AppComponentHolder.getInstance(context).getFaceAuthenticationAPI();
        else
            FACE_API.setEncryptor( encryption );
    }

    private void registerDeviceInfoReceiver(AccountManager2 accountManager, DeviceRegistrationManager registrationManager) {
        // The receiver is built only when the field is empty, using the same account and
        // registration managers the superclass received. The registration for the
        // update-device-information action happens on every call.
        if (isDeviceInfoReceiverMissing()) {
            deviceInfoReceiver = new UpdateDeviceInfoReceiver(accountManager, registrationManager);
        }
        getBroadcaster().registerReceiver(deviceInfoReceiver, BroadcastAction.UPDATE_DEVICE_INFORMATION.getValue());
    }

    private boolean isDeviceInfoReceiverMissing() {
        return deviceInfoReceiver == null;
    }

    private void unregisterDeviceInfoReceiver() {
        getBroadcaster().unregisterReceiver(deviceInfoReceiver);
    }

    /**
     * Later calls return the cached object and ignore the context argument. Because of the cast,
     * the holder must supply a DetectID, not a plain DetectIDBase.
     */
    public static DetectID sdk(Context context) {

        if( sdkInstance == null)
            sdkInstance = AppComponentHolder.getInstance(context).getDetectID();

        return (DetectID) sdkInstance;
    }

}
