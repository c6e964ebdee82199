/*
 * Walks a list of additional method definitions in list order and passes each one, with the
 * account parameters, to the handler registered under its name. Names with no handler are skipped
 * silently, so an unknown method never stops the others from being handled.
 */
package net.teldalix.did.common.registration.method;

import com.privelio.did.sdk.encryptor.devicerecognition.api.AccountParameters;

import java.util.List;
import java.util.Map;

import net.teldalix.did.common.registration.method.handler.MethodHandler;
import net.teldalix.did.common.registration.payload.response.AdditionalDefinition;

public class RegistrationDispatcher implements RegistrationHandler {

    private Map<String, MethodHandler> handlers;

    public RegistrationDispatcher(Map<String, MethodHandler> handlers) {
        this.handlers = handlers;
    }

    @Override
    public void dispatch(AccountParameters accountParameters,
                         List<AdditionalDefinition> additionalDefinitions) {

        for (AdditionalDefinition methodDefinition : additionalDefinitions) {

            // A lookup by name, so a definition named "QR Code" reaches only the handler stored
            // under exactly that key.
            if (handlers.containsKey(methodDefinition.name)) {

                MethodHandler methodHandler = handlers.get(methodDefinition.name);
                // Also skips a key that exists but is mapped to null.
                if (methodHandler != null) {

                    methodHandler.handle(accountParameters, methodDefinition);
                }
            }
        }
    }
}
