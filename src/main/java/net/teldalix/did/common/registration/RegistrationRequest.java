package net.teldalix.did.common.registration;

import com.privelio.did.sdk.data.remote.legacy.api.DataResponse;
import com.privelio.did.sdk.encryptor.model.AccountPairKey;

import net.teldalix.did.common.async.RequestCallback;

/**
 * Registration callback: builds the payload, sends it, then passes the response on with the same
 * key, did, timestamp and requestCode.
 */
class RegistrationRequest implements RequestCallback<DataResponse> {

    final RegistrationRequestFactory registrationManager;

    final RegistrationApi api;

    final String did;

    final AccountPairKey accountKey;

    final long timestamp;

    final int requestCode;

    RegistrationRequest(RegistrationRequestFactory registrationManager,
                        RegistrationApi api,
                        String did,
                        AccountPairKey accountKey,
                        long timestamp,
                        int requestCode) {
        this.registrationManager = registrationManager;
        this.api = api;
        this.did = did;
        this.accountKey = accountKey;
        this.timestamp = timestamp;
        this.requestCode = requestCode;
    }

    /**
     * The did value is used both to build the payload and as the URL of the request.
     */
    @Override
    public DataResponse connectionRequest() {

        String authorizationResourcePayload = api.buildRegistrationPayload(did, accountKey);

        //DEVICE REGISTRATION CONNECTION
        return api.fetchRegistrationResponse(
                did,
                authorizationResourcePayload
        );

    }

    @Override
    public void validateServerResponse(DataResponse dataResponse) {
        // The stored timestamp goes into the requestDate parameter of the API.
        this.api.handleRegistrationResponse(dataResponse, accountKey, did, timestamp, requestCode);
    }
}
