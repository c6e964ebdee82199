/*
 * Turns an OTP method definition into DIDChallengeOTPSettings and saves them through the
 * TokensController under the account key taken from the account parameters. buildOtpSettings
 * converts the numeric fields to strings and falls back to DIDChallengeOTPSettings.EMPTY on any
 * exception. handle then uses isEmpty to skip saving in that case, so a malformed definition never
 * reaches the controller.
 */
package net.teldalix.did.common.registration.method.handler;

import com.privelio.did.sdk.encryptor.devicerecognition.api.AccountParameters;
import com.privelio.did.sdk.tokens.tokens.api.TokensController;

import net.teldalix.did.common.account.DefaultAccountManager;
import net.teldalix.did.common.registration.payload.response.AdditionalDefinition;
import net.teldalix.did.data.remote.model.DIDChallengeOTPSettings;

public final class OtpTokenHandler implements MethodHandler {

    private TokensController tokensController;

    public OtpTokenHandler(TokensController tokensController) {
        this.tokensController = tokensController;
    }

    @Override
    public void handle(AccountParameters accountParameters, AdditionalDefinition additionalDefinition) {
            DIDChallengeOTPSettings didChallengeOTPSettings =
                    buildOtpSettings(additionalDefinition, accountParameters);

            // The EMPTY fallback from buildOtpSettings ends handling here, so nothing is stored.
            if(!didChallengeOTPSettings.isEmpty()) {

                String accountKey = DefaultAccountManager.getAccountKeyFromParameters(accountParameters);
                tokensController.saveChallengeOtpTokenParameter(didChallengeOTPSettings, accountKey);
            }
    }

    DIDChallengeOTPSettings buildOtpSettings(AdditionalDefinition methodDefinition, AccountParameters accountParameters) {

        DIDChallengeOTPSettings didChallengeOTPSettings;
        try {

            // Example: otpLength 6 and a time step with value 30 become "6" and "30", passed with
            // the type and seed hash. A null definition or time step throws here.
            didChallengeOTPSettings = new DIDChallengeOTPSettings(String.valueOf(methodDefinition.definition.getOtpLength()),
                    methodDefinition.definition.getTimeStep().getType(),
                    String.valueOf(methodDefinition.definition.getTimeStep().getValue()),
                    methodDefinition.definition.getSeedHash());

        }catch (Exception error) {

            // Catches every exception, not just null fields, so any failure while building gives
            // the empty settings.
            didChallengeOTPSettings = DIDChallengeOTPSettings.EMPTY;
        }

        return didChallengeOTPSettings;
    }
}
