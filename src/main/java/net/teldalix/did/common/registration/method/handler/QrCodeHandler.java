/*
 * Implements MethodHandler with a handle method that has no body, so "QR Code" definitions
 * dispatched through MethodRegistry have no effect.
 */
package net.teldalix.did.common.registration.method.handler;

import com.privelio.did.sdk.encryptor.devicerecognition.api.AccountParameters;

import net.teldalix.did.common.registration.payload.response.AdditionalDefinition;

public final class QrCodeHandler implements MethodHandler {

    @Override
    public void handle(AccountParameters accountParameters, AdditionalDefinition additionalDefinition) {
    }
}
