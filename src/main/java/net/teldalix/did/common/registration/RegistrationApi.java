package net.teldalix.did.common.registration;

import com.privelio.did.sdk.data.remote.legacy.api.DataResponse;
import com.privelio.did.sdk.encryptor.model.AccountPairKey;

public interface RegistrationApi {

    DataResponse fetchRegistrationResponse(String hostname, String payload);

    String buildRegistrationPayload(String rptName, AccountPairKey accountPairKey);

    void handleRegistrationResponse(DataResponse response, AccountPairKey key, String hostname, long type, int connection);
}
