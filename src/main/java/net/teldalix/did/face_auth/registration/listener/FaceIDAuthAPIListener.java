/*
 * Bridges the capture callbacks of FaceIDAuthAPI to the registration flow. On success it stamps
 * the first face template, serializes the whole structure to UTF-8 JSON and loads the account's
 * key pair. It then hands these to the controller's postUserFace along with the transaction id and
 * response URL. Face-not-found and permission errors are reported to the controller as a general
 * response carrying the transaction info. Every callback ends by closing the view, whatever the
 * outcome.
 */
package net.teldalix.did.face_auth.registration.listener;

import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.encryptor.devicerecognition.api.AccountParameters;
import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.common.account.DefaultAccountManager;
import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.face_auth.FaceAuthenticationController;
import net.teldalix.did.face_auth.model.FaceMatchingResponse;
import net.teldalix.did.face_auth.model.GeneralFaceResponse;
import net.teldalix.did.face_auth.registration.FaceRegistrationContract;
import net.teldalix.faceid.authenticator.FaceIDAuthAPI;
import net.teldalix.faceid.authenticator.model.FaceIDAuthError;
import net.teldalix.faceid.authenticator.model.FaceStructure;
import net.teldalix.liveness.model.Gesture;
import net.teldalix.liveness.model.LivenessConfigProperties;

public class FaceIDAuthAPIListener extends FaceIDAuthAPI {

    private final FaceRegistrationContract.View view;
    private final FaceAuthenticationController authController;
    private final Encryption cryptoHelper;
    private final Persistence persistence;
    private final TransactionInfo transactionInfo;

    public FaceIDAuthAPIListener(Context context, LivenessConfigProperties livenessConfigProperties, FaceRegistrationContract.View view, TransactionInfo transactionInfo, Persistence persistence, FaceAuthenticationController authController, Encryption cryptoHelper) {
        super(context, livenessConfigProperties);
        this.view = view;
        this.transactionInfo = transactionInfo;
        this.persistence = persistence;
        this.authController = authController;
        this.cryptoHelper = cryptoHelper;
    }

    private AccountParameters buildAccountParameters() {
        // The stored client name (default null) and registration date (default 0) together yield
        // the account key under which both RSA keys are read.
        return new AccountParameters(persistence.get("push_transaction_client_name", null), persistence.get("push_transaction_client_registration_date", 0L));
    }

    private byte[] toUtf8Bytes(String input) {
        return input.getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public void onSuccess(FaceStructure faceStructure) {
        // Throws if the structure has no templates. The mock value is set before serialization so
        // that it appears in the posted JSON.
        faceStructure.getFaceTemplates().get(0).setMock("NEUTRAL");
        byte[] faceStructureUtf8 = toUtf8Bytes(new Gson().toJson(faceStructure));

        String additionalInfo = persistence.get("ADDITIONAL_INFO_FACE", "");
        String accountKey = DefaultAccountManager.getAccountKeyFromParameters(buildAccountParameters());
        // The DID public key and the device private key come from separate files under the same
        // account key.
        RSAPublicKey DIDPublicKey = cryptoHelper.readRsaPublicKey(accountKey, "DIDPublicKeyFileName");
        RSAPrivateKey devicePrivateKey = cryptoHelper.readRsaPrivateKey(accountKey, "DevicePrivateKeyFileName");
        authController.postUserFace(DIDPublicKey, devicePrivateKey, additionalInfo, transactionInfo.transactionID, faceStructureUtf8, transactionInfo.urlToResponse);
        view.close();
    }

    @Override
    public void onError(FaceIDAuthError faceIDAuthError) {
        // Only these two error types reach the controller; any other type just closes the view.
        switch (faceIDAuthError.getErrorType()) {
            case FACE_NOT_FOUND:
            case PERMISSION_DENY:
                FaceMatchingResponse faceMatchingResponse = new GeneralFaceResponse();
                faceMatchingResponse.setTransactionInfo(transactionInfo);
                authController.onFaceNotFoundListener(faceMatchingResponse);
                break;
        }
        view.close();
    }

    @Override
    public void onTimeout(Gesture nextGesture) {
        // The next gesture is ignored, so a timeout ends capture the same way as an exit.
        view.close();
    }

    @Override
    public void onExit() {
        view.close();
    }
}
