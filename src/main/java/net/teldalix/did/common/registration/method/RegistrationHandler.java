/*
 * Accepts the account parameters and the additional definitions to be routed to per-method
 * handlers.
 */
package net.teldalix.did.common.registration.method;

import com.privelio.did.sdk.encryptor.devicerecognition.api.AccountParameters;

import java.util.List;

import net.teldalix.did.common.registration.payload.response.AdditionalDefinition;

public interface RegistrationHandler {

    void dispatch(AccountParameters accountParameters, List<AdditionalDefinition> additionalDefinitions);
}
