/*
 * Builds, encrypts, posts and interprets device registration requests, and reports each outcome to
 * a single listener. onRegistrationComplete takes a timestamp and has the factory queue a
 * RequestTask that holds this object as its RegistrationApi. buildRegistrationPayload and
 * fetchRegistrationResponse produce and post the encrypted body, and handleRegistrationResponse
 * turns the reply into a status. An accepted reply first goes to onRegistrationSuccess and then to
 * onRegistrationError with the HTTP code, so even a success ends with onRegistrationError(200).
 * registerListener must run before a reply arrives, because with no listener set nothing is
 * reported.
 */
package net.teldalix.did.common.registration;

import android.os.Build;
import android.text.TextUtils;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.data.remote.legacy.api.DataRequest;
import com.privelio.did.sdk.data.remote.legacy.api.DataResponse;
import com.privelio.did.sdk.data.remote.legacy.api.NetworkController;
import com.privelio.did.sdk.data.utils.LogMessagePriority;
import com.privelio.did.sdk.data.utils.LogUtils;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.encryptor.model.AccountPairKey;
import com.google.gson.Gson;

import net.teldalix.did.common.errors.NullArgumentException;
import net.teldalix.did.common.async.RequestTask;
import net.teldalix.did.common.registration.codes.RegistrationErrorCode;
import net.teldalix.did.common.registration.helper.UserAccountHelper;
import net.teldalix.did.common.registration.payload.request.RegisterDeviceRequest;
import net.teldalix.did.common.registration.payload.response.RegisterDeviceResponse;
import net.teldalix.did.encryption.Encryption;

public class DeviceRegistrationClient implements RegistrationCallback, RegistrationApi {

    /**
     * Read only to fetch the stored registration_id that becomes the phoneId when the push service
     * is active.
     */
    private Persistence persistence;
    private final NetworkController networkController;
    private final DeviceRecognition deviceRecognition;
    private final Encryption cryptoKeyManager;
    private final UserAccountHelper securityHelper;
    private final Gson gson;
    private final RegistrationRequestFactory requestHelper;
    /**
     * Null until registerListener is called; while it is null, every notification is skipped.
     */
    RegistrationListener listener;

    public DeviceRegistrationClient(Persistence persistence, NetworkController networkController,
                                    DeviceRecognition deviceRecognition, Encryption cryptoKeyManager,
                                    UserAccountHelper securityHelper, Gson gson, RegistrationRequestFactory requestHelper) {
        this.persistence = persistence;
        this.networkController = networkController;
        this.deviceRecognition = deviceRecognition;
        this.cryptoKeyManager = cryptoKeyManager;
        this.securityHelper = securityHelper;
        this.gson = gson;
        this.requestHelper = requestHelper;
    }

    /**
     * Returns false when no listener is set, and handleRegistrationResponse then returns without
     * sending any status.
     */
    private boolean handleResponse(AccountPairKey pairKey, long requestDate, RegisterDeviceResponse registerResponse,
                                      String url, int type) {
        if (listener != null) {
            listener.onRegistrationSuccess(pairKey, requestDate, url, registerResponse, type);
            return true;
        }
        return false;
    }

    @Override
    public DataResponse fetchRegistrationResponse(String url, String body) {
        // Null url or body is rejected before anything is built, but empty strings still pass.
        if (url == null || body == null) {
            throw new NullArgumentException();
        }
        DataRequest dataRequest = requestHelper.buildDataRequest(url, body);
        // The controller's DataResponse is returned as is; status handling happens later, in
        // handleRegistrationResponse.
        return networkController.post(dataRequest);
    }

    String buildRequestBody(AccountPairKey pairKey) {
        RegisterDeviceRequest request = new RegisterDeviceRequest();
        request.deviceInfo.os = deviceRecognition.getOs();
        request.deviceInfo.getSdk().version = "8.3.3";
        // With the push service active, phoneId is the value saved under registration_id (null if
        // none is stored); otherwise it repeats the UUID fingerprint that is also sent as
        // fingerprint.
        request.deviceInfo.phoneId = deviceRecognition.isGCMPushServiceActive()
                ? persistence.get("registration_id", null)
                : deviceRecognition.getUuidDeviceFingerprint();
        request.deviceInfo.fingerprint = deviceRecognition.getUuidDeviceFingerprint();
        // The model is wrapped in parentheses, so a model X1 is sent as (X1).
        request.deviceInfo.model = String.format("(%s)", Build.MODEL);
        // Only the public key's modulus and exponent go into the body; the private key stays on
        // the device.
        securityHelper.fillSecurityDefinition(pairKey, request.securityDefinition);
        return gson.toJson(request);
    }

    @Override
    public String buildRegistrationPayload(String url, AccountPairKey pairKey) {
        String body = buildRequestBody(pairKey);
        try {
            // The key token is everything after the first code=, so a URL ending in code=AB12
            // gives AB12, and its hash becomes the hex encryption key.
            String encryptionKeyToken = url.substring(url.indexOf("code=") + 5);
            encryptionKeyToken = cryptoKeyManager.md5Hash(encryptionKeyToken);
            body = cryptoKeyManager.encryptWithHexKey(body, encryptionKeyToken);
        } catch (Exception e) {
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(),
                    "getRequestBody", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }
        return body;
    }

    void notifyStatus(int status) {
        if (listener != null)
            listener.onRegistrationError(status);
    }

    @Override
    public void handleRegistrationResponse(DataResponse response, AccountPairKey pairKey,
                                              String url, long requestDate, int type) {
        int code;
        if (response.isEmpty()) {
            // An empty response is reported as 500.
            code = 500;
        } else if (response.getCode() != 200) {
            // A non-200 code is passed on unchanged, so a 404 is reported as 404.
            code = response.getCode();
        } else {
            // Only a 200 reply with a non-empty body is parsed, and it is decrypted with the same
            // code= token used to encrypt the request; an empty body leaves the response null.
            RegisterDeviceResponse registerResponse = TextUtils.isEmpty(response.getData()) ? null
                    : requestHelper.parseRegisterResponse(response, url, "code=", cryptoKeyManager, gson);
            if (!isRegistered(registerResponse)) {
                // An empty or unreadable body stores nothing; an error body reports its own code.
                code = errorCodeOf(registerResponse);
            } else if (handleResponse(pairKey, requestDate, registerResponse, url, type)) {
                // Here the code is always 200, because this branch runs only for 200 responses.
                code = response.getCode();
            } else {
                // No listener is set, so the method returns without reporting anything.
                return;
            }
        }
        notifyStatus(code);
    }

    private boolean isRegistered(RegisterDeviceResponse registerResponse) {
        // A reply counts as registered only when it has a serviceDefinition and either no response
        // block or a responseCodeType equal to SUCCESS_OPERATION's value.
        return registerResponse != null && registerResponse.serviceDefinition != null
                && (registerResponse.response == null
                || RegistrationErrorCode.SUCCESS_OPERATION.getValue().equals(registerResponse.response.responseCodeType));
    }

    private int errorCodeOf(RegisterDeviceResponse registerResponse) {
        try {
            // Surrounding whitespace is trimmed, so " 1011 " gives 1011. A null response, a
            // missing block or a non-numeric code throws and gives 500.
            int code = Integer.parseInt(registerResponse.response.responseCodeType.trim());
            // 1020 is the success code, and it reaches this line only when serviceDefinition is
            // missing; it is reported as 500 and not as a success value.
            return code == 1020 ? 500 : code;
        } catch (RuntimeException e) {
            return 500;
        }
    }

    @Override
    public void onRegistrationComplete(String url, AccountPairKey pairKey, int type) {
        // The timestamp is taken once, before queuing, and handed to the task.
        long requestDate = requestHelper.getCurrentTime();
        // enqueueRequest checks the url, the keys and this callback first, and throws
        // IllegalArgumentException before any task is created.
        RequestTask<DataResponse> dataResponseRequestTask = requestHelper.enqueueRequest(requestDate,
                url, pairKey, this, type);
        dataResponseRequestTask.execute();
    }

    @Override
    public void registerListener(RegistrationListener listener) {
        // Replaces any earlier listener; passing null turns notifications off.
        this.listener = listener;
    }
}
