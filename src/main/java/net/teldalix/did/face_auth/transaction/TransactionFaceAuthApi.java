/*
 * Receives the results of a face liveness capture started for a transaction and closes the
 * activity after every outcome. On success the captured face structure becomes JSON bytes. The
 * account key is derived from the stored client name and registration date and used to load the
 * server public key and the device private key. These keys, the transaction ID, the response URL
 * and the image go to the controller to build an upload, which is then sent.
 */
package net.teldalix.did.face_auth.transaction;

import android.content.Context;

import com.privelio.did.sdk.encryptor.devicerecognition.api.AccountParameters;
import com.google.gson.Gson;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import net.teldalix.did.common.account.DefaultAccountManager;
import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.di.AppComponentHolder;
import net.teldalix.did.face_auth.contracts.UploadUserFace;
import net.teldalix.did.face_auth.model.FaceMatchingResponse;
import net.teldalix.did.face_auth.model.GeneralFaceResponse;
import net.teldalix.faceid.authenticator.FaceIDAuthAPI;
import net.teldalix.faceid.authenticator.model.FaceIDAuthError;
import net.teldalix.faceid.authenticator.model.FaceStructure;
import net.teldalix.liveness.model.Gesture;
import net.teldalix.liveness.model.LivenessConfigProperties;

class TransactionFaceAuthApi extends FaceIDAuthAPI {

    final FaceAuthenticationActivity activity;

    TransactionFaceAuthApi(FaceAuthenticationActivity activity, Context context, LivenessConfigProperties configuration) {
        super(context, configuration);
        this.activity = activity;
    }

    @Override
    public void onError(FaceIDAuthError error) {
        // Only PERMISSION_DENY and FACE_NOT_FOUND notify the controller; any other error type goes
        // straight to finish.
        switch (error.getErrorType()) {
            case PERMISSION_DENY:
            case FACE_NOT_FOUND: {
                // The response carries just the activity's transaction info, so the listener can
                // tell which transaction failed.
                FaceMatchingResponse faceMatchingResponse = new GeneralFaceResponse();
                faceMatchingResponse.setTransactionInfo(activity.transactionInfo);
                activity.controller.onFaceNotFoundListener(faceMatchingResponse);
                break;
            }
        }
        // Runs after the controller is notified, for every error type.
        activity.finish();
    }

    @Override
    public void onSuccess(FaceStructure faceStructure) {
        // The face structure must hold at least one template, or get(0) throws; the first template
        // is marked before serialization so the JSON includes the mark.
        faceStructure.getFaceTemplates().get(0).setMock("NEUTRAL");
        String faceStructureJson = new Gson().toJson(faceStructure);
        byte[] uploadImage = activity.fromStringToBytes(faceStructureJson);

        // Absent entries default to a null client name, a registration date of 0 and empty
        // additional info.
        String clientName = activity.persistence.get("push_transaction_client_name", null);
        long clientRegistrationDate = activity.persistence.get("push_transaction_client_registration_date", 0L);
        String additionalInfo = activity.persistence.get("ADDITIONAL_INFO_FACE", "");
        AccountParameters accountParameters = new AccountParameters(clientName, clientRegistrationDate);
        // The key is built from the name and date, so both must match the values used when the
        // account was stored for the key files to be found.
        String accountKey = DefaultAccountManager.getAccountKeyFromParameters(accountParameters);
        Encryption encryption =
                AppComponentHolder.getInstance(activity.context.getApplicationContext()).getEncryption();
        RSAPublicKey DIDPublicKey =
                encryption.readRsaPublicKey(accountKey, "DIDPublicKeyFileName");
        RSAPrivateKey devicePrivateKey =
                encryption.readRsaPrivateKey(accountKey, "DevicePrivateKeyFileName");

        UploadUserFace uploadUserFace = activity.controller.getUserFaceAuthenticationForTransaction(
                DIDPublicKey,
                devicePrivateKey,
                additionalInfo,
                activity.transactionInfo.transactionID,
                uploadImage,
                activity.transactionInfo.urlToResponse);

        // The upload is sent before finish, so closing the activity does not stop the call from
        // being made.
        activity.controller.sendFaceAuthenticationProcess(uploadUserFace, activity.transactionInfo);
        activity.finish();
    }

    @Override
    public void onTimeout(Gesture gesture) {
        // Timeout and exit do not notify the controller; they only close the activity.
        activity.finish();
    }

    @Override
    public void onExit() {
        activity.finish();
    }

}
