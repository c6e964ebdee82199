/*
 * Null-object OtpToken that reports itself empty; OtpToken.EMPTY holds the shared instance.
 */
package net.teldalix.did.otp_auth.ocra;

final class EmptyOtpToken extends OtpToken{

    @Override
    public boolean isEmpty(){
        return true;
    }
}
