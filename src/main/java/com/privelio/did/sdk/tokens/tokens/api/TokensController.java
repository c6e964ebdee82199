/*
 * Contract for per-account token storage and OTP generation: callers look tokens up by account
 * parameters, register or save them, convert them to and from JSON, and derive OTPs from
 * alphanumeric challenge questions. TokensFactory gives the implementation.
 */
package com.privelio.did.sdk.tokens.tokens.api;

import com.privelio.did.sdk.encryptor.devicerecognition.api.AccountParameters;
import com.privelio.did.sdk.tokens.challenge.otp.api.ChallengeOtpParameters;
import com.privelio.did.sdk.tokens.challenge.otp.api.OnClientArgumentsErrors;
import com.privelio.did.sdk.tokens.challenge.otp.api.OnServerParametersErrors;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

/**
 * Stores the tokens of the accounts and computes their OTPs.
 */
public interface TokensController {

    /**
     * Besides the declared key and algorithm exceptions, this takes two separate callbacks: one
     * for errors in server parameters and one for errors in client arguments.
     */
    String generateOtpTokenFromAlphaNumericChallengeQuestion(ChallengeOtpParameters otpParameters,
                                                             OnServerParametersErrors onServerParametersErrors,
                                                             OnClientArgumentsErrors onClientArgumentsErrors)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException;

    Token getLegacyTokenByAccount(AccountParameters accountParameters);

    /**
     * The legacy lookup above and this one take the same account parameters, so a caller chooses
     * which kind of token to read.
     */
    Token getTokenByAccount(AccountParameters accountParameters);

    String getTokenValueByAccount(AccountParameters accountParameters);

    Token jsonToToken(String jsonData);

    String tokenToJSON(Token token);

    Token registerToken(Token token, AccountParameters accountParameters);

    /**
     * Unlike registerToken, this takes no account parameters, only the activation time and the
     * seed.
     */
    Token registerTokenBySeed(long activatedTime, String seed);

    void saveToken(Token token, String accountName, long activatedTime);

    void saveChallengeOtpTokenParameter(ChallengeOtpSettings challengeOtpSettings, String account);
}
