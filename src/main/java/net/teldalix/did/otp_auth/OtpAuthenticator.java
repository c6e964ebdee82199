/*
 * Serves OTP data for accounts by turning each Account into AccountParameters and asking the
 * TokensController for its token value or time-step progress. Styling settings from a
 * TokenViewProperties are written to Persistence under the same keys that TokenViewProperties
 * reads back. The deprecated lifetime update wires encryptors, the RSA key manager and signer, a
 * remote repository, device recognition and the challenge processor into a DataBoundary, then runs
 * one OTPApi call.
 */
package net.teldalix.did.otp_auth;

import android.content.Context;

import com.privelio.did.sdk.data.OtpDataRepositoryImp;
import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.data.remote.api.OtpDataRepositoryRemote;
import com.privelio.did.sdk.encryptor.devicerecognition.api.AccountParameters;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.encryptor.encryption.api.AsymmetricalEncryptor;
import com.privelio.did.sdk.encryptor.encryption.api.RsaKeysManager;
import com.privelio.did.sdk.encryptor.encryption.api.RsaSigner;
import com.privelio.did.sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.privelio.did.sdk.tokens.otp.OTPApi;
import com.privelio.did.sdk.tokens.otp.boundaries.DataBoundary;
import com.privelio.did.sdk.tokens.tokens.api.Token;
import com.privelio.did.sdk.tokens.tokens.api.TokensController;
import com.privelio.did.sdk.tokens.totp.TotpController;

import java.net.MalformedURLException;

import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.service.token.ChallengeOtpProcessor;
import net.teldalix.did.service.token.UpdateTokenLifetimeCallback;
import net.teldalix.did.common.account.Account;
import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.account.DefaultAccountManager;
import net.teldalix.did.otp_auth.totp.TokenView;

public class OtpAuthenticator implements OTPAuthenticationAPI {
    private Context context;
    private Persistence persistence;
    private Encryption encryptionProvider;
    private AccountManager2 accountManager;
    private ChallengeOtpProcessor tokenStore;
    private TokensController tokens;
    private final DeviceRecognition deviceRecognition;

    public OtpAuthenticator(Context context, AccountManager2 accountManager, Persistence persistence, TokensController tokens, Encryption encryptionProvider, DeviceRecognition deviceRecognition, ChallengeOtpProcessor tokenStore) {
        this.context = context;
        this.accountManager = accountManager;
        this.persistence = persistence;
        this.tokens = tokens;
        this.encryptionProvider = encryptionProvider;
        this.deviceRecognition = deviceRecognition;
        this.tokenStore = tokenStore;
    }

    /**
     * The alias comes from the account key and the URL from the account manager, while
     * organization name and registration date come from the account itself. Both token getters go
     * through this method, so they look up the same parameters for one account.
     */
    private AccountParameters buildAccountParameters(Account account) {
        String alias = DefaultAccountManager.getAccountKey(account);
        String accountUrl = accountManager.getAccountUrl(account);
        return new AccountParameters(alias, accountUrl, account.organizationName, account.registrationDate);
    }

    /**
     * @return the percentage of the elapsed time of the total counter
     */
    public int getTokenTimeStepValue(Account account) {
        // If no token comes back, the method returns 0 instead of a percentage.
        Token token = tokens.getTokenByAccount(buildAccountParameters(account));
        if (token != null) {
            // Sets the step size on the token to 1000 times its value, then feeds it to
            // TotpController. For a step of 30 this gives 30000, and an interval time of 15000
            // returns 100 * 15000 / 30000 = 50; integer division truncates, so 14999 gives 49.
            token.setTimeStepSize(token.getTimeStepSize() * 1000);
            int intervalTime = (int) new TotpController().getCurrentIntervalTime(token.getTimeStepSize());
            return 100 * intervalTime / token.getTimeStepSize();
        }
        return 0;
    }

    public String getTokenValue(Account account) {
        return tokens.getTokenValueByAccount(buildAccountParameters(account));
    }

    public TokenView getTokenView(Account account) {
        return new TokenView(context, account ,this.accountManager);
    }

    /**
     * Colours are read from the raw fields, not the getters, so a colour never set on the
     * properties object is passed to put as null rather than resolved from its stored value.
     * Height and corner rounding are removed when null, which makes TokenViewProperties fall back
     * to 50 and false.
     */
    @Override
    public void setTokenViewProperties(TokenViewProperties properties) {
        persistence.put("customColorText",properties.fontColor);
        persistence.put("customColorProgressBar",properties.progressBarColor);
        persistence.put("customColorBackgroundProgressBar",properties.progressBarBackgroundColor);
        saveHeight(properties);
        saveRoundCorners(properties);
    }

    private void saveHeight(TokenViewProperties properties){
        if(properties.height != null){
            persistence.put("customHeightProgressBar",properties.height);
        }else{
            persistence.remove("customHeightProgressBar");
        }
    }

    private void saveRoundCorners(TokenViewProperties properties){
        if(properties.roundCorners != null){
            persistence.put("cornerRoundProgressBar",properties.roundCorners);
        }else{
            persistence.remove("cornerRoundProgressBar");
        }
    }

    /**
     * Builds the whole OTP pipeline fresh on each call. The callback receives the tokens
     * controller and challenge processor, and the DataBoundary adds the remote repository and
     * signer. Account parameters come from the account manager here rather than from
     * buildAccountParameters, and MalformedURLException is declared for callers.
     */
    @Deprecated
    @Override
    public void updateTokenLifetime(Account account) throws MalformedURLException {
        SymmetricalEncryptor encryptor = encryptionProvider.getSymmetricalEncryptor();
        AsymmetricalEncryptor asymmetricalEncryptor = encryptionProvider.getAsymmetricalEncryptor();
        RsaKeysManager rsaKeysManager = encryptionProvider.getRsaKeysManager();
        RsaSigner rsaSigner = encryptionProvider.getRsaSigner();
        OtpDataRepositoryImp dataProcessor = OtpDataRepositoryImp.createOtpDataRepositoryImp(new OtpDataRepositoryRemote());
        AccountParameters accountParameters = accountManager.getAccountParameters(account);
        UpdateTokenLifetimeCallback updateTokenLifetimeCallback =
                UpdateTokenLifetimeCallback.create(accountParameters, tokens, encryptor, asymmetricalEncryptor, rsaKeysManager, deviceRecognition, tokenStore);

        DataBoundary boundary = new DataBoundary(updateTokenLifetimeCallback, dataProcessor, encryptor, asymmetricalEncryptor, rsaSigner, rsaKeysManager, deviceRecognition);
        OTPApi otpApi = OTPApi.createInstance(boundary);

        otpApi.updateTokenLifetime(accountParameters);
    }
}
