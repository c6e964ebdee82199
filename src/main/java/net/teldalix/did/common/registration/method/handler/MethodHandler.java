/*
 * Processes one additional definition for the account described by the given parameters.
 */
package net.teldalix.did.common.registration.method.handler;

import com.privelio.did.sdk.encryptor.devicerecognition.api.AccountParameters;

import net.teldalix.did.common.registration.payload.response.AdditionalDefinition;

public interface MethodHandler {

    void handle(AccountParameters accountParameters, AdditionalDefinition additionalDefinition);
}
