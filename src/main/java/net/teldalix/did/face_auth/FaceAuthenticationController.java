/*
 * Coordinates face registration and face authentication: it keeps the listeners the app registers,
 * forwards incoming events to them, and starts the matching work. Authentication starts by
 * serializing a TransactionInfo to JSON and launching FaceAuthenticationActivity with it. The
 * finished upload is then sent by sendFaceAuthenticationProcess as a FaceIDAuthenticationTask
 * inside a RequestTask. Registration goes through postUserFace, which asks the FaceIdClient to
 * build the upload and register it. Listeners and the encryptor are plain mutable fields read at
 * call time, so they take effect only for calls made after they are set.
 */
package net.teldalix.did.face_auth;

import android.content.Context;
import android.content.Intent;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.data.local.persistence.api.PersistenceFactory;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognitionFactory;
import com.google.gson.Gson;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Map;

import net.teldalix.images.CipherHelper;
import net.teldalix.did.di.AppComponentHolder;
import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.async.RequestTask;
import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.face_auth.boundaries.selfid.TooltipSetupFactory;
import net.teldalix.did.face_auth.contracts.FaceNotFoundListener;
import net.teldalix.did.face_auth.contracts.TooltipViewProperties;
import net.teldalix.did.face_auth.contracts.UploadUserFace;
import net.teldalix.did.face_auth.model.FaceMatchingResponse;
import net.teldalix.did.face_auth.persistence.FaceIdPersistence;
import net.teldalix.did.face_auth.registration.listener.FaceIDReceiveConfig;
import net.teldalix.did.face_auth.registration.listener.FaceRegistrationOpenListener;
import net.teldalix.did.face_auth.registration.listener.FaceRegistrationReceivedListener;
import net.teldalix.did.face_auth.registration.listener.FaceRegistrationServerResponseListener;
import net.teldalix.did.face_auth.task.FaceIDAuthenticationTask;
import net.teldalix.did.face_auth.transaction.FaceAuthenticationActivity;
import net.teldalix.did.face_auth.transaction.listener.FaceTransactionOpenListener;
import net.teldalix.did.face_auth.transaction.listener.FaceTransactionReceivedListener;
import net.teldalix.did.face_auth.transaction.listener.FaceTransactionServerResponseListener;

public class FaceAuthenticationController {

    private final Context                           context;
    private final Persistence                       persistence;
    private final CipherHelper cipherHelper;
    private final AccountManager2                   account;
    /**
     * Replaced by setEncryptor; read when additional info is encrypted and when an authentication
     * task is built, so a replacement affects only later calls.
     */
    private       Encryption                        encryptor;
    private final DeviceRecognition                 deviceRecognition;
    private final FaceIdClient                      faceIdClient;
    private final FaceIdPersistence                 faceIdPersistence;
    /**
     * Each listener starts null and is set by its own setter; the on... methods check for null and
     * drop the event when no listener is set.
     */
    private       FaceTransactionReceivedListener   faceTransactionReceivedListener;
    private       FaceTransactionOpenListener       faceTransactionOpenListener;
    private       FaceRegistrationServerResponseListener faceRegistrationServerResponseListener;
    private       FaceRegistrationReceivedListener  faceRegistrationReceivedListener;
    private       FaceNotFoundListener              faceNotFoundListener;
    private       FaceRegistrationOpenListener      faceRegistrationOpenListener;
    private       FaceTransactionServerResponseListener  faceTransactionServerResponseListener;

    public FaceAuthenticationController(Context context, Persistence persistence, AccountManager2 account, Encryption encryptor, CipherHelper cipherHelper, FaceIdClient faceIdClient, FaceIdPersistence faceIdPersistence) {
        this.context = context;
        // A null persistence falls back to a store over the app's private "preferences"
        // SharedPreferences, the same file PreferenceStore reads.
        if (persistence == null) {
            this.persistence=
                    PersistenceFactory.getNewPersistenceInstance(context.getApplicationContext().getSharedPreferences("preferences",Context.MODE_PRIVATE));
        }
        else {
            this.persistence = persistence;
        }
        // Same fallback for the account: a null argument takes the AccountManager2 from the
        // app-wide component holder.
        if (account == null) {
            this.account = AppComponentHolder.getInstance(context).getAccountManager();
        }
        else {
            this.account=account;
        }
        // The factory gets the raw persistence argument, which may still be null here, so
        // setPersistence next hands the recognizer the resolved this.persistence.
        deviceRecognition = DeviceRecognitionFactory.getNewDeviceRecognitionInstance(context,persistence);
        deviceRecognition.setPersistence(this.persistence);
        this.encryptor = encryptor;
        this.cipherHelper = cipherHelper;
        this.faceIdClient = faceIdClient;
        this.faceIdPersistence = faceIdPersistence;
    }

    private String serializeTransaction(TransactionInfo transactionInfo) {
        Gson gson = new Gson();
        return gson.toJson(transactionInfo, TransactionInfo.class);
    }

    /**
     * Tooltip properties are not stored here: this getter and setTooltipViewProperties both go
     * through the adapter from TooltipSetupFactory.
     */
    public TooltipViewProperties getTooltipViewProperties() {
        return TooltipSetupFactory.getTooltipSetupAdapter().getTooltipViewProperties();
    }

    /**
     * Authentication and registration build the upload identically, passing the same six arguments
     * to faceIdClient.getUploadUserFace.
     */
    public UploadUserFace getUserFaceAuthenticationForTransaction(RSAPublicKey serverPublicKey ,RSAPrivateKey devicePrivateKey, String additionalInfo, String transactionId, byte[] faceTemplate,String url) {
        return faceIdClient.getUploadUserFace(serverPublicKey,devicePrivateKey,additionalInfo,transactionId,faceTemplate,url);
    }

    public UploadUserFace getUserFaceRegistrationForTransaction(RSAPublicKey serverPublicKey ,RSAPrivateKey devicePrivateKey, String additionalInfo, String transactionId, byte[] faceTemplate,String url) {
        return faceIdClient.getUploadUserFace(serverPublicKey,devicePrivateKey,additionalInfo,transactionId,faceTemplate,url);
    }

    public void onFaceNotFoundListener(FaceMatchingResponse faceMatchingResponse){
        if (faceNotFoundListener != null) faceNotFoundListener.onFaceNotFound(faceMatchingResponse);
    }

    public void onReceiveFaceTransactionServerResponseListener(FaceMatchingResponse pushFaceAuthenticationServerResponse) {
        if (faceTransactionServerResponseListener != null)
            faceTransactionServerResponseListener.onFaceTransactionServerResponse(pushFaceAuthenticationServerResponse);
    }

    public void onReceivefaceAuthenticationNotification(TransactionInfo transactionInfo) {
        if (faceTransactionReceivedListener != null) {
            faceTransactionReceivedListener.onFaceTransactionReceived(transactionInfo);
        }
    }

    public void onReceivefaceRegistrationNotification() {
        if (faceRegistrationReceivedListener != null) {
            faceRegistrationReceivedListener.onFaceRegistrationReceived();
        }
    }

    public void onfaceRegistrationOpen() {
        if (faceRegistrationOpenListener != null) faceRegistrationOpenListener.onFaceRegistrationOpen();
    }

    public void onfaceTransactionOpenListener(TransactionInfo transactionInfo) {
        if (faceTransactionOpenListener != null) {
            faceTransactionOpenListener.onFaceTransactionOpen(transactionInfo);
        }
    }

    /**
     * Registration path: builds the upload the same way authentication does, then hands it to
     * faceIdClient together with whatever registration response listener is set now, possibly
     * null.
     */
    public void postUserFace(RSAPublicKey serverPublicKey ,RSAPrivateKey devicePrivateKey, String additionalInfo, String transactionId, byte[] faceTemplate,String url) {
        UploadUserFace uploadUserFace = getUserFaceRegistrationForTransaction(serverPublicKey, devicePrivateKey, additionalInfo, transactionId, faceTemplate,url);

        faceIdClient.registerUserFace(uploadUserFace, faceRegistrationServerResponseListener);
    }

    /**
     * Authentication upload path: unlike registration, it bypasses faceIdClient and builds
     * FaceIDAuthenticationTask here. The task gets the stored client registration date (0 if never
     * stored) and the current transaction response listener.
     */
    public void sendFaceAuthenticationProcess(UploadUserFace uploadUserFace,TransactionInfo transactionInfo){
        long registrationDate =
                persistence.get("push_transaction_client_registration_date", 0L);
        FaceIDAuthenticationTask task= new FaceIDAuthenticationTask(uploadUserFace,
                registrationDate, faceTransactionServerResponseListener,
                transactionInfo,
                account, cipherHelper,encryptor,persistence);
        // A new RequestTask wraps the task on each call and is executed right away.
        new RequestTask<>(task).execute();
    }

    public void setEncryptor(Encryption encryptor) {
        this.encryptor = encryptor;
    }

    /**
     * The map becomes Gson JSON, for example {"k":"v"}, is encrypted with the device key and
     * stored under "ADDITIONAL_INFO_FACE"; a null map becomes the text null. The encryptor must be
     * set first.
     */
    public void setFaceAuthenticationResponseAdditionalInfo(
            Map<String, String> additionalInfo) {
        Gson gson = new Gson();
        String additionalInfoJson = gson.toJson(additionalInfo);

        String additionalInfoEncryptedJson = encryptor.encryptWithDeviceKey(additionalInfoJson);
        persistence.put("ADDITIONAL_INFO_FACE", additionalInfoEncryptedJson);
    }

    /**
     * Adds the registration response listener current at call time before delegating to
     * faceIdPersistence.
     */
    public void setFaceIDPreferencesFromConfig(String config, FaceIDReceiveConfig faceIDReceiveConfig, boolean isRegistration) {
        faceIdPersistence.setFaceIDPreferencesFromConfig(config, faceIDReceiveConfig, isRegistration, faceRegistrationServerResponseListener);
    }

    /**
     * Returns this so the call can be chained, unlike the other setters, which return void.
     */
    public FaceAuthenticationController setFaceNotFoundListener(FaceNotFoundListener faceNotFoundListener) {
        this.faceNotFoundListener = faceNotFoundListener;
        return this;
    }

    public void setFaceRegistrationOpenListener(FaceRegistrationOpenListener faceRegistrationOpenListener) {
        this.faceRegistrationOpenListener = faceRegistrationOpenListener;
    }

    public void setFaceRegistrationServerResponseListener(FaceRegistrationServerResponseListener faceRegistrationServerResponseListener) {
        this.faceRegistrationServerResponseListener = faceRegistrationServerResponseListener;
    }

    public void setFaceTransactionOpenListener(FaceTransactionOpenListener faceTransactionOpenListener) {
        this.faceTransactionOpenListener = faceTransactionOpenListener;
    }

    public void setFaceTransactionServerResponseListener(FaceTransactionServerResponseListener faceTransactionServerResponseListener) {
        this.faceTransactionServerResponseListener = faceTransactionServerResponseListener;
    }

    public void setTooltipViewProperties(TooltipViewProperties tooltipViewProperties) {
        TooltipSetupFactory.getTooltipSetupAdapter().setTooltipViewProperties(tooltipViewProperties);
    }

    /**
     * Stores the listener that onReceivefaceAuthenticationNotification notifies with the received
     * TransactionInfo.
     */
    public void setfaceAuthenticationRequestListener(FaceTransactionReceivedListener faceTransactionReceivedListener) {
        this.faceTransactionReceivedListener = faceTransactionReceivedListener;
    }

    public void setfaceRegistrationReceivedListener(FaceRegistrationReceivedListener faceRegistrationReceivedListener) {
        this.faceRegistrationReceivedListener = faceRegistrationReceivedListener;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity, such as an
     * application context; without the flag Android throws in that case.
     */
    public void startFaceAuthenticationProcess(TransactionInfo transactionInfo) {
        Intent intent = new Intent(context, FaceAuthenticationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The activity reads the transaction JSON from "face_authentication_object", the same key
        // FacePushNotifier uses for its authentication intent.
        intent.putExtra("face_authentication_object",
                serializeTransaction(transactionInfo));
        context.startActivity(intent);
    }

    /**
     * Returns false only when both gesture strings are non-empty and the old and new token configs
     * are equal. It reads the persistence passed in, not the controller's field.
     */
    public boolean validateFaceIdTokenConfig(Persistence persistence){
        String registrationGestures=persistence.get("FACE_REGISTRATION_GESTURES_AVAILABLE","");
        String authenticationGestures=persistence.get("FACE_AUTHENTICATION_GESTURES_AVAILABLE","");
        // matches("") is a full-string regex match against an empty pattern, so it is true only
        // for an empty string, including a missing key read with the "" default.
        if (registrationGestures.matches("") || authenticationGestures.matches(""))
            return true;
        else {
            // Example: gestures "r" and "a" with token configs "t1" and "t1" give false; "t1" and
            // "t2" give true.
            String registrationToken= persistence.get("push_notification_token_config", "");
            String newRegistrationToken= persistence.get("push_notification_new_token_config", "");
            // The old and new token configs are compared as plain strings.
            if (registrationToken.equals(newRegistrationToken))
                return false;
        }
        return true;
    }
}
