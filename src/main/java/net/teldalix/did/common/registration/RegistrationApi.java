/*
 * Declares the registration steps: build a payload from a URL and key pair, fetch the server
 * response for that payload, then handle that response with the key, URL, request date and type.
 */
package net.teldalix.did.common.registration;

import com.privelio.did.sdk.data.remote.legacy.api.DataResponse;
import com.privelio.did.sdk.encryptor.model.AccountPairKey;

public interface RegistrationApi {

    DataResponse fetchRegistrationResponse(String url, String payload);

    String buildRegistrationPayload(String url, AccountPairKey accountPairKey);

    void handleRegistrationResponse(DataResponse response, AccountPairKey key, String url, long requestDate, int type);
}
