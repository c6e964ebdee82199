/*
 * Supplies a map from method names to the MethodHandler that processes each one.
 */
package net.teldalix.did.common.registration.method;

import java.util.Map;

import net.teldalix.did.common.registration.method.handler.MethodHandler;

public interface MethodProvider {

    Map<String, MethodHandler> getHandlers();
}
