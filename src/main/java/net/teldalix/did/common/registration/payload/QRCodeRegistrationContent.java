/*
 * Holds the content parsed from a scanned registration QR code. A shared EMPTY instance stands for
 * a failed parse.
 */
package net.teldalix.did.common.registration.payload;

import net.teldalix.did.oz.util.RequestMarker;

public class QRCodeRegistrationContent implements RequestMarker {

    /**
     * Compare through isEmpty, which only this instance's class overrides to return true.
     */
    public static final QRCodeRegistrationContent EMPTY = new EmptyQRCodeRegistrationContent();

    public int l;
    public String u;

    @Override
    public boolean isEmpty() {
        return false;
    }
}
