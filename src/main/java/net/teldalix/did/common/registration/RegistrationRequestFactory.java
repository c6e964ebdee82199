/*
 * Creates the objects placed around the registration network call: validated RequestTasks that
 * wrap a RegistrationRequest, DataRequests with a fixed content type, and parsed
 * RegisterDeviceResponse objects. Parsing hashes the URL text after the code tag, tries to decrypt
 * the body with that hash, and hands the result to Gson. The class keeps no fields.
 */
package net.teldalix.did.common.registration;

import android.text.TextUtils;

import com.privelio.did.sdk.data.remote.legacy.api.DataRequest;
import com.privelio.did.sdk.data.remote.legacy.api.DataResponse;
import com.privelio.did.sdk.encryptor.model.AccountPairKey;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Date;

import net.teldalix.did.common.async.RequestTask;
import net.teldalix.did.common.registration.payload.response.RegisterDeviceResponse;
import net.teldalix.did.encryption.Encryption;

public class RegistrationRequestFactory {

    private String decryptOrDefault(String dataString, String key, Encryption cryptoKeyManager) {
        try {
            String decryptedData = cryptoKeyManager.decryptWithHexKey(dataString, key);
            // A null decryption result also falls back to the raw body.
            return decryptedData != null ? decryptedData : dataString;
        } catch (RuntimeException e) {
            // A plain body (such as an error code) is not encrypted.
            return dataString;
        }
    }

    private void validateArguments(String url, AccountPairKey pairKey, RegistrationApi registrationApi) {
        // These checks run before any task is built, so an invalid call never queues work.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("Null or empty URL");
        }
        // Both halves of the pair must be present.
        if (pairKey == null || pairKey.pblKey == null || pairKey.prvKey == null) {
            throw new IllegalArgumentException("Null keys");
        }
        if (registrationApi == null) {
            throw new IllegalArgumentException("Null listener");
        }
    }

    private String extractEncryptedCode(String url, String codeTag, Encryption cryptoKeyManager) {
        String encryptedCode = null;
        // Without the tag the key stays null, and decryptOrDefault then falls back to the raw body
        // if decryption throws a RuntimeException or returns null.
        if (url.contains(codeTag)) {
            // For a URL ending in code=XY9 this takes XY9 before hashing, the same token
            // buildRegistrationPayload uses, so both sides derive the same key.
            String code = url.substring(url.indexOf(codeTag) + codeTag.length());
            encryptedCode = cryptoKeyManager.md5Hash(code);
        }
        return encryptedCode;
    }

    private RequestTask<DataResponse> createRequestTask(long logDate, String url,
                                                        AccountPairKey pairKey,
                                                        RegistrationApi listener, int type) {
        // The task wraps a RegistrationRequest that holds this factory, the callback, the URL, the
        // keys, the timestamp and the type.
        return new RequestTask<>(new RegistrationRequest(this, listener, url, pairKey, logDate, type));
    }

    long getCurrentTime() {
        // Milliseconds since the epoch.
        return new Date().getTime();
    }

    DataRequest buildDataRequest(String url, String body) {
        return new DataRequest(url, body, "application/vnd.detectid.v7+json");
    }

    RequestTask<DataResponse> enqueueRequest(long logDate, String url, AccountPairKey pairKey,
                                             RegistrationApi registrationApi, int type) {
        validateArguments(url, pairKey, registrationApi);
        return createRequestTask(logDate, url, pairKey, registrationApi, type);
    }

    RegisterDeviceResponse parseRegisterResponse(DataResponse response, String url, String codeTag,
                                                 Encryption cryptoKeyManager, Gson gson) {
        String encryptedCode = extractEncryptedCode(url, codeTag, cryptoKeyManager);
        String dataString = response.getData();
        dataString = decryptOrDefault(dataString, encryptedCode, cryptoKeyManager);
        return parseJson(dataString, gson);
    }

    RegisterDeviceResponse parseJson(String respone, Gson gson) {
        try {
            // Malformed JSON gives null, which the client handles like an unreadable body and
            // reports as 500.
            return gson.fromJson(respone, RegisterDeviceResponse.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
