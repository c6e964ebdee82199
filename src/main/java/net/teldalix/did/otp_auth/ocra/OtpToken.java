/*
 * Holds a numeric one-time code built through OtpTokenBuilder, with EMPTY as the shared instance
 * whose isEmpty is true. build first checks that the value is digits only, then wraps it in a new
 * token.
 */
package net.teldalix.did.otp_auth.ocra;

import net.teldalix.did.oz.util.RequestMarker;

public class OtpToken implements RequestMarker {

    public static final OtpToken EMPTY = new EmptyOtpToken();
    private String tokenValue;

    public static class OtpTokenBuilder {
        private String tokenValue;

        public OtpTokenBuilder(String tokenValue) {
            this.tokenValue = tokenValue;
        }

        private void verifyNumeric(){
            // Example: "493817" passes, while "49a8" or "" throws, since \d+ needs at least one
            // digit and nothing else.
            if (!this.tokenValue.matches("\\d+")){
                throw new IllegalArgumentException("The token must contain only numbers");
            }
        }

        private OtpToken buildToken(){
            if (tokenValue == null || tokenValue.length() <= 0){
                return EMPTY;
            }

            final OtpToken otpToken = new OtpToken();
            otpToken.setTokenValue(this.tokenValue);

            return otpToken;
        }

        public OtpToken build(){
            this.verifyNumeric();
            return this.buildToken();
        }
    }

    /**
     * EmptyOtpToken overrides this to return true, so callers can tell EMPTY apart from a real
     * code.
     */
    public boolean isEmpty(){
        return false;
    }

    public String getTokenValue() {
        return tokenValue;
    }

    public void setTokenValue(String tokenValue) {
        this.tokenValue = tokenValue;
    }
}
