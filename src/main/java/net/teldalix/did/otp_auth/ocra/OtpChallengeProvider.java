/*
 * Answers an alphanumeric challenge question with a one-time numeric code for a given account. The
 * constructor stores the context and the account manager, then builds a tokens controller from the
 * app component's persistence, device recognition and symmetric encryptor. getChallengeQuestionOtp
 * hands off to generateOtp. generateOtp maps the account to its parameters, looks up the stored
 * token and rejects it when it is missing or has no seed. It then passes the question, the current
 * time, the key reference and the seed to the controller. The controller's string result is
 * wrapped as an OtpToken, which must consist of digits only.
 */
package net.teldalix.did.otp_auth.ocra;

import android.content.Context;
import android.text.TextUtils;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.encryptor.devicerecognition.api.AccountParameters;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.privelio.did.sdk.tokens.challenge.otp.api.ChallengeOtpParameters;
import com.privelio.did.sdk.tokens.challenge.otp.api.OnClientArgumentsErrors;
import com.privelio.did.sdk.tokens.challenge.otp.api.OnServerParametersErrors;
import com.privelio.did.sdk.tokens.tokens.api.Token;
import com.privelio.did.sdk.tokens.tokens.api.TokensController;
import com.privelio.did.sdk.tokens.tokens.api.TokensFactory;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import net.teldalix.did.common.account.Account;
import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.account.DefaultAccountManager;
import net.teldalix.did.di.AppComponentHolder;

public class OtpChallengeProvider implements ChallengeOtpApi {

    private final Context context;
    private TokensController tokensController;
    private AccountManager2 accountManager;

    public OtpChallengeProvider(Context context, AccountManager2 accountManager, TokensController tokensController){
        this.context = context;
        this.accountManager = accountManager;
        this.tokensController = tokensController;

        // Must run after context is assigned, because it reads the app components through that
        // context.
        this.initTokens();
    }

    private OtpToken generateOtp(Account account,
                                 String challengeQuestion,
                                 OnServerParametersErrors callbackServerParameters,
                                 OnClientArgumentsErrors callbackClientArguments)
            throws  InvalidAlgorithmParameterException,
                    InvalidKeyException,
                    NoSuchAlgorithmException {
        // The account is turned into lookup parameters, and the controller uses them to find the
        // stored token, whose seed is the secret the code is derived from.
        final AccountParameters parameters = this.accountManager.getAccountParameters(account);
        final Token token = this.tokensController.getTokenByAccount(parameters);

        // A null token or a null or empty seed ends here with IllegalArgumentException, before any
        // OTP work, so neither callback is reached in this case.
        if (!isValidToken(token)){
            throw new IllegalArgumentException("Invalid account");
        }

        // The device time, taken once here, is the timestamp handed to the controller along with
        // the question.
        final Date timestamp = new Date();
        final String keyRef = DefaultAccountManager.getAccountKey(account);
        final ChallengeOtpParameters challengeOtpParameters =
            new ChallengeOtpParameters(challengeQuestion, timestamp, keyRef, token.getSeed());

        final String tokenValue = this
            .tokensController
            .generateOtpTokenFromAlphaNumericChallengeQuestion(challengeOtpParameters,
                                                               callbackServerParameters,
                                                               callbackClientArguments);

        // The builder throws IllegalArgumentException when the returned value contains anything
        // other than digits, so a non-numeric result from the controller reaches the caller as an
        // exception.
        return new OtpToken.OtpTokenBuilder(tokenValue).build();
    }

    private void initTokens(){
        final Persistence persistence = AppComponentHolder.getInstance(this.context).getPersistence();
        final DeviceRecognition deviceRecognition = AppComponentHolder.getInstance(this.context).getDeviceRecognition();
        final SymmetricalEncryptor encryptor = AppComponentHolder.getInstance(this.context).getEncryption().getSymmetricalEncryptor();

        this.tokensController = TokensFactory.getNewTokensInstance(persistence, encryptor, deviceRecognition);
    }

    private boolean isValidToken(Token token){
        // TextUtils.isEmpty treats both null and "" as empty, so either one rejects the token.
        return token != null && !TextUtils.isEmpty(token.getSeed());
    }

    @Override
    public OtpToken getChallengeQuestionOtp(Account account,
                                            String challengeQuestion,
                                            OnServerParametersErrors callbackServerParameters,
                                            OnClientArgumentsErrors callbackClientArguments)
            throws  InvalidAlgorithmParameterException,
                    InvalidKeyException,
                    NoSuchAlgorithmException {

        return this.generateOtp(account, challengeQuestion, callbackServerParameters, callbackClientArguments);
    }

}
