/*
 * Contract for reading an OTP account's current value and its progress through the time step,
 * building its display view, styling that view, and the deprecated lifetime refresh.
 */
package net.teldalix.did.otp_auth;

import java.net.MalformedURLException;

import net.teldalix.did.common.account.Account;
import net.teldalix.did.otp_auth.totp.TokenView;

public interface OTPAuthenticationAPI {
    public int getTokenTimeStepValue(Account account);
    public String getTokenValue(Account account);
    TokenView getTokenView(Account account);
    void setTokenViewProperties(TokenViewProperties properties);
    @Deprecated
    void updateTokenLifetime(Account account) throws MalformedURLException;
}
