/*
 * Defines the steps for handling a challenge OTP update reply: decrypting the signed message for a
 * client, reading challenge OTP settings from the decrypted JSON, and reading the token time step
 * size.
 */
package net.teldalix.did.service.token;

import com.privelio.did.sdk.data.remote.api.DIDRequestBody;
import com.privelio.did.sdk.encryptor.devicerecognition.api.AccountParameters;

import net.teldalix.did.data.remote.model.DIDChallengeOTPSettings;

public interface ChallengeOtpProcessor {

    String decryptChallengeMessage(DIDRequestBody requestBody, String clientId);

    DIDChallengeOTPSettings parseChallengeOtpSettings(String jsonData, AccountParameters parameters);

    Integer parseTimeStepSize(String json);
}
