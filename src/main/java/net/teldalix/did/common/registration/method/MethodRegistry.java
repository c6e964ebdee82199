/*
 * Builds one fixed map from method names to handlers when constructed and hands that map out
 * through getHandlers. The constructor stores the TokensController before filling the map, because
 * the OTP token handler is created with it during registration. Keys must match incoming names
 * exactly, spaces and case included, since HashMap lookups use String.equals.
 */
package net.teldalix.did.common.registration.method;

import com.privelio.did.sdk.tokens.tokens.api.TokensController;

import java.util.HashMap;
import java.util.Map;

import net.teldalix.did.common.registration.method.handler.DefaultHandler;
import net.teldalix.did.common.registration.method.handler.MethodHandler;
import net.teldalix.did.common.registration.method.handler.OtpTokenHandler;
import net.teldalix.did.common.registration.method.handler.PushHandler;
import net.teldalix.did.common.registration.method.handler.QrCodeHandler;

public class MethodRegistry implements MethodProvider {

    /**
     * getHandlers returns this same map rather than a copy, so callers that change it change the
     * registry. Putting an existing key again replaces the earlier handler.
     */
    private Map<String, MethodHandler> handlers = new HashMap<>();
    private TokensController tokensController;

    public MethodRegistry(TokensController tokensController) {
        this.tokensController = tokensController;
        // Must run after tokensController is assigned, or OtpTokenHandler would receive null.
        registerHandlers();
    }

    private void registerHandlers() {
        handlers.put("Push", new PushHandler());
        handlers.put("QR Code", new QrCodeHandler());
        handlers.put("Mobile Token", new OtpTokenHandler(tokensController));
        handlers.put("Mobile Challenge Token", new DefaultHandler());
    }

    @Override
    public Map<String, MethodHandler> getHandlers() {
        return handlers;
    }
}
