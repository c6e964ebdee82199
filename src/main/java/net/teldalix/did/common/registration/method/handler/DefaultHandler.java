/*
 * Handler that accepts a definition and does nothing; MethodRegistry uses it for "Mobile Challenge
 * Token", so those definitions are consumed without effect.
 */
package net.teldalix.did.common.registration.method.handler;

import com.privelio.did.sdk.encryptor.devicerecognition.api.AccountParameters;

import net.teldalix.did.common.registration.payload.response.AdditionalDefinition;

public class DefaultHandler implements MethodHandler {

    @Override
    public void handle(AccountParameters accountParameters, AdditionalDefinition additionalDefinition) {
        //Do nothing...
    }
}
