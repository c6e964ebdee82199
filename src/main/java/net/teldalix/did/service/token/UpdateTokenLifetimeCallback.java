/*
 * Handles the Retrofit reply to a token lifetime update for one account. A successful reply is
 * decrypted and parsed through ChallengeOtpProcessor, and the time step size is written into the
 * account's stored token. Challenge OTP settings are saved only when they parse to a non-empty
 * result. HTTP errors, transport failures and runtime exceptions during handling are logged to
 * Logcat and not passed on.
 */
package net.teldalix.did.service.token;

import android.util.Log;

import com.privelio.did.sdk.data.remote.api.DIDRequestBody;
import com.privelio.did.sdk.data.utils.LogMessagePriority;
import com.privelio.did.sdk.data.utils.LogUtils;
import com.privelio.did.sdk.encryptor.devicerecognition.api.AccountParameters;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.encryptor.encryption.api.AsymmetricalEncryptor;
import com.privelio.did.sdk.encryptor.encryption.api.RsaKeysManager;
import com.privelio.did.sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.privelio.did.sdk.tokens.tokens.api.Token;
import com.privelio.did.sdk.tokens.tokens.api.TokensController;

import net.teldalix.did.common.account.DefaultAccountManager;
import net.teldalix.did.data.remote.model.DIDChallengeOTPSettings;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateTokenLifetimeCallback implements Callback<DIDRequestBody> {

    private static final String LOG_TAG = "UCq";
    private final TokensController tokensController;
    private final DeviceRecognition deviceRecognition;
    private SymmetricalEncryptor symmetricalEncryptor;
    private AsymmetricalEncryptor asymmetricalEncryptor;
    private RsaKeysManager rsaKeysManager;
    /**
     * Identifies the account throughout: its client id selects the stored keys, and it also
     * locates the token and the storage key for the settings.
     */
    private final AccountParameters accountParameters;
    private ChallengeOtpProcessor otpProcessor;

    UpdateTokenLifetimeCallback(AccountParameters accountParameters, TokensController tokensController,
                                SymmetricalEncryptor symmetricalEncryptor, AsymmetricalEncryptor asymmetricalEncryptor,
                                RsaKeysManager rsaKeysManager, DeviceRecognition deviceRecognition,
                                ChallengeOtpProcessor otpProcessor) {
        this.accountParameters = accountParameters;
        this.tokensController = tokensController;
        this.symmetricalEncryptor = symmetricalEncryptor;
        this.asymmetricalEncryptor = asymmetricalEncryptor;
        this.rsaKeysManager = rsaKeysManager;
        this.deviceRecognition = deviceRecognition;
        this.otpProcessor = otpProcessor;
    }


    /**
     * Public factory for the package-private constructor; it stores the arguments as given.
     */
    public static UpdateTokenLifetimeCallback create(AccountParameters accountParameters, TokensController tokensController,
                                                     SymmetricalEncryptor symmetricalEncryptor, AsymmetricalEncryptor asymmetricalEncryptor,
                                                     RsaKeysManager rsaKeysManager, DeviceRecognition deviceRecognition, ChallengeOtpProcessor otpProcessor) {
        return new UpdateTokenLifetimeCallback(accountParameters, tokensController, symmetricalEncryptor, asymmetricalEncryptor,
                rsaKeysManager, deviceRecognition, otpProcessor);
    }

    @Override
    public void onResponse(Call<DIDRequestBody> call, Response<DIDRequestBody> response) {

        // isSuccessful covers 2xx codes. Any other code, such as 500, is logged as "--DID error
        // http code: 500".
        if (response.isSuccessful()) {

            DIDRequestBody requestBody = response.body();
            String clientId = accountParameters.getClientId();
            try {
                handleUpdateResponse(requestBody, clientId);
            } catch (RuntimeException e) {
                logError(e);
            }

        } else {
            String errorMessage = String.format("--DID error http code: %s", response.code());
            logError(new IllegalStateException(errorMessage));
        }
    }

    @Override
    public void onFailure(Call<DIDRequestBody> call, Throwable t) {

        // Only a fixed message is logged; the Throwable itself is not included.
        IllegalStateException illegalStateException = new IllegalStateException("--DID updateTokenLifetime service call error");
        logError(illegalStateException);
    }


    /**
     * Exceptions from decrypting or parsing are caught and logged by onResponse; the time step is
     * saved before the settings are checked.
     */
    void handleUpdateResponse(DIDRequestBody requestBody, String clientId) {

        String decryptedMessage = otpProcessor.decryptChallengeMessage(requestBody, clientId);
        // The Integer from parseTimeStepSize is unboxed here, so a null size throws
        // NullPointerException, which onResponse logs.
        int timeStepSize = otpProcessor.parseTimeStepSize(decryptedMessage);
        // The storage key is derived from the account parameters and used below when saving the
        // challenge settings.
        String key = DefaultAccountManager.getAccountKeyFromParameters(accountParameters);
        DIDChallengeOTPSettings settings = otpProcessor.parseChallengeOtpSettings(decryptedMessage, accountParameters);

        updateTokenTimeStep(timeStepSize);

        // EMPTY settings, returned for missing, invalid or placeholder-token data, skip the save
        // and only log a low-priority warning.
        if (!settings.isEmpty()) {
            tokensController.saveChallengeOtpTokenParameter(settings, key);
        } else {
            String warning = "Invalid challenge OTP settings parameters";
            String className = UpdateTokenLifetimeCallback.class.getCanonicalName();
            String methodName = "processUpdateTokenLifetimeResponse";
            LogUtils.logWarningWithPriority(className, methodName, warning, LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);
        }

    }

    /**
     * Reads the account's token, overwrites its time step (for example with 60), and saves it back
     * with the account's organization name and registration date.
     */
    private void updateTokenTimeStep(int timeStepSize) {

        Token token = tokensController.getTokenByAccount(accountParameters);
        token.setTimeStepSize(timeStepSize);

        String organizationName = accountParameters.getOrganizationName();
        long registrationDate = accountParameters.getRegistrationDate();
        tokensController.saveToken(token, organizationName, registrationDate);
    }

    private void logError(Exception exception) {

        String message = exception.getMessage();
        Log.e(UpdateTokenLifetimeCallback.LOG_TAG, message);
    }
}
