/*
 * Produces a challenge-question OTP token for a registered account.
 */
package net.teldalix.did.otp_auth.ocra;

import com.privelio.did.sdk.tokens.challenge.otp.api.OnClientArgumentsErrors;
import com.privelio.did.sdk.tokens.challenge.otp.api.OnServerParametersErrors;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import net.teldalix.did.common.account.Account;

/**
 * Challenge-question OTPs for a registered account.
 */
public interface ChallengeOtpApi {
    /**
     * Builds the token from the account and the challenge text; problems are reported through the
     * two callbacks named for server parameter and client argument errors, while key, algorithm
     * and parameter failures are thrown.
     */
    OtpToken getChallengeQuestionOtp(Account account, String challengeQuestion,
                                     OnServerParametersErrors callbackServerParameters,
                                     OnClientArgumentsErrors callbackClientArguments)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException;
}
