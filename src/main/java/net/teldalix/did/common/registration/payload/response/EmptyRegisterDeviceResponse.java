/*
 * Subclass behind RegisterDeviceResponse.EMPTY whose isEmpty always returns true.
 */
package net.teldalix.did.common.registration.payload.response;

final class EmptyRegisterDeviceResponse extends RegisterDeviceResponse {

    @Override
    public boolean isEmpty() {

        return true;
    }
}
