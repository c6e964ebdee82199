/*
 * Subclass behind QRCodeRegistrationContent.EMPTY whose isEmpty always returns true.
 */
package net.teldalix.did.common.registration.payload;

final class EmptyQRCodeRegistrationContent extends QRCodeRegistrationContent {

    @Override
    public boolean isEmpty() {

        return true;
    }
}
