/*
 * Persists OTP tokens and challenge OTP settings, encrypting each stored value with an AES key
 * built from the device fingerprint key, and turns stored data back into OTP values. Tokens are
 * kept as JSON under name-date-token_account keys, so saving and lookup must use the same
 * organization name and date. Per-account challenge settings written by
 * saveChallengeOtpTokenParameter are read back by the inner reader and combined with the caller's
 * seed for OtpGenerator; TOTP values come from TotpController, and legacy tokens from one
 * '|'-joined list.
 */
package com.privelio.did.sdk.tokens.storage;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.encryptor.devicerecognition.api.AccountParameters;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.encryptor.encryption.api.EncryptHelper;
import com.privelio.did.sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.privelio.did.sdk.tokens.ocra.challenge.OtpGenerator;
import com.privelio.did.sdk.tokens.challenge.otp.api.ChallengeOtpParameters;
import com.privelio.did.sdk.tokens.challenge.otp.api.OnClientArgumentsErrors;
import com.privelio.did.sdk.tokens.challenge.otp.api.OnServerParametersErrors;
import com.privelio.did.sdk.tokens.tokens.api.ChallengeOtpSettings;
import com.privelio.did.sdk.tokens.tokens.api.Token;
import com.privelio.did.sdk.tokens.tokens.api.TokensController;
import com.privelio.did.sdk.tokens.totp.TotpController;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptedTokensController implements TokensController {

    private final Persistence persistence;
    private final SymmetricalEncryptor encryptor;
    private final DeviceRecognition deviceRecognition;
    private final TotpController totpController;
    private final OtpGenerator otpGenerator;


    public EncryptedTokensController(Persistence persistence,
                                    SymmetricalEncryptor encryptor,
                                    DeviceRecognition deviceRecognition,
                                    TotpController totpController,
                                    OtpGenerator otpGenerator) {

        this.persistence = persistence;
        this.encryptor = encryptor;
        this.deviceRecognition = deviceRecognition;
        this.totpController = totpController;
        this.otpGenerator = otpGenerator;
    }

    /**
     * Rebuilt on each call from the current fingerprint key; saved tokens and settings decrypt
     * correctly only while that key matches the one used to write them.
     */
    private Key getAesKey() {
        return EncryptHelper.getAesKeyFromHexaString(deviceRecognition.getDeviceFingerprintKey());
    }

    /**
     * Throws IllegalArgumentException for a null or empty question, a null timestamp or one equal
     * to epoch zero, and a null or empty account tag; the seed is checked later, in
     * areOtpArgumentsValid.
     */
    private void validateChallengeOtpParameters(ChallengeOtpParameters challengeOtpParameters) {
        if (challengeOtpParameters.question == null ||
                challengeOtpParameters.question.length() == 0)
            throw new IllegalArgumentException("Invalid otp challenge question");

        if (challengeOtpParameters.timestamp == null ||
                challengeOtpParameters.timestamp.getTime() == 0)
            throw new IllegalArgumentException("Invalid otp challenge timestamp");

        if (challengeOtpParameters.accountTag == null ||
                challengeOtpParameters.accountTag.length() == 0)
            throw new IllegalArgumentException("Invalid otp challenge accountTag");
    }

    /**
     * Each of the four settings must be a non-empty string; their numeric content is parsed only
     * later, by the reader's Integer.parseInt calls. The seed is required here although
     * saveChallengeOtpTokenParameter never stores it.
     */
    private void validateChallengeOtpSettings(ChallengeOtpSettings challengeOtpSettings) {
        if (challengeOtpSettings.getSeed() == null ||
                challengeOtpSettings.getSeed().length()==0)
            throw new IllegalArgumentException("Invalid otp challenge time step");

        if (challengeOtpSettings.getTimeStepValue() == null ||
                challengeOtpSettings.getTimeStepValue().length()==0)
            throw new IllegalArgumentException("Invalid otp challenge time step value");

        if (challengeOtpSettings.getTimeStepType() == null ||
                challengeOtpSettings.getTimeStepType().length()==0)
            throw new IllegalArgumentException("Invalid otp challenge time step type");

        if (challengeOtpSettings.getOtpLength() == null ||
                challengeOtpSettings.getOtpLength().length()==0)
            throw new IllegalArgumentException("Invalid otp challenge length");
    }

    /**
     * Runs after the stored settings are parsed: a positive length and time-step value with a
     * non-empty type and seed pass, while, for example, a length of 0 makes the caller return an
     * empty string instead of an OTP.
     */
    private boolean areOtpArgumentsValid(int otpLength, String timeStepType, int timeStepValue, String seedString) {
        return
                otpLength > 0 &&
                timeStepType != null &&
                timeStepType.length() > 0 &&
                timeStepValue > 0 &&
                seedString != null &&
                seedString.length() > 0;
    }

    /**
     * Reads one account tag's challenge settings; load must run before the int getters, which
     * otherwise parse null and throw NumberFormatException.
     */
    private class ChallengeOtpSettingsReader {

        private String accountTag;
        private String otpLength;
        private String timeStepType;
        private String timeStepValue;

        ChallengeOtpSettingsReader(String accountTag) {
            this.accountTag = accountTag;
        }

        private int getTimeStepValue() {
            return Integer.parseInt(timeStepValue);
        }

        private int getOtpLength() {  return Integer.parseInt(otpLength); }

        private String getTimeStepType() { return timeStepType; }

        /**
         * Keys pair a fixed prefix with the account tag, matching the names
         * saveChallengeOtpTokenParameter writes for its account argument; a missing key yields the
         * empty string, which is still handed to decrypt.
         */
        private ChallengeOtpSettingsReader load() {
            String otpLengthKey = "ChallengeOtp-length-" + accountTag;
            String timeStepTypeKey = "ChallengeOtp-timeStepType-" + accountTag;
            String timeStepValueKey = "ChallengeOtp-timeStepValue-" + accountTag;

            String encryptedOtpLength = persistence.get(otpLengthKey, "");
            String encryptedTimeStepType = persistence.get(timeStepTypeKey, "");
            String encryptedTimeStepValue = persistence.get(timeStepValueKey, "");

            Key aesKey = EncryptHelper.getAesKeyFromHexaString(deviceRecognition.getDeviceFingerprintKey());

            byte[] decryptedOtpLength = encryptor.decrypt(encryptedOtpLength.getBytes(), aesKey);
            byte[] decryptedTimeStepType = encryptor.decrypt(encryptedTimeStepType.getBytes(), aesKey);
            byte[] decryptedTimeStepValue = encryptor.decrypt(encryptedTimeStepValue.getBytes(), aesKey);
            this.otpLength = new String(decryptedOtpLength);
            this.timeStepType = new String(decryptedTimeStepType);
            this.timeStepValue = new String(decryptedTimeStepValue);

            return this;
        }
    }

    @Override
    public String generateOtpTokenFromAlphaNumericChallengeQuestion(
            ChallengeOtpParameters otpParameters,
            OnServerParametersErrors onServerParametersErrors,
            OnClientArgumentsErrors onClientArgumentsErrors) throws
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException {

        // Bad parameters throw before storage is read; a stored length or time-step value that is
        // not an integer makes the reader's parseInt throw NumberFormatException rather than
        // produce an empty result.
        validateChallengeOtpParameters(otpParameters);

        ChallengeOtpSettingsReader challengeOtpSettingsReader
                = new ChallengeOtpSettingsReader(otpParameters.accountTag).load();

        int otpLength = challengeOtpSettingsReader.getOtpLength();
        String timeStepType = challengeOtpSettingsReader.getTimeStepType();
        int timeStepValue = challengeOtpSettingsReader.getTimeStepValue();
        // The seed comes from the caller's parameters, since the stored settings hold only length
        // and time step.
        String seedString = otpParameters.seed;

        if (!areOtpArgumentsValid(otpLength, timeStepType, timeStepValue, seedString))
            return "";

        return otpGenerator.generate(otpParameters.question,
                otpParameters.timestamp,
                timeStepType,
                timeStepValue,
                otpLength,
                seedString,
                onServerParametersErrors,
                onClientArgumentsErrors);
    }

    @Override
    public Token getLegacyTokenByAccount(AccountParameters accountParameters) {
        ArrayList<String> tokensJsonStr = new ArrayList<>();
        Token token = null;
        String listActivations = persistence.get("activations", null);

        // Legacy activations are stored as '|'-separated encrypted entries.
        if (listActivations != null) {
            String[] arrayActivations = listActivations.split("\\|");
            // Each entry is decrypted separately with the current AES key; a missing "activations"
            // value leaves the list empty and the method returns null.
            for (String entityJsonStr: arrayActivations) {
                Key aesKey = getAesKey();
                tokensJsonStr.add(new String(encryptor.decrypt(entityJsonStr.getBytes(), aesKey)));
            }
        }

        // Returns the first token, in stored order, whose client name equals the organization
        // name; token is reset to null after every miss, so no match or a null accountParameters
        // yields null.
        for (String json : tokensJsonStr) {
            token = jsonToToken(json);
            if (token != null && accountParameters != null && accountParameters.getOrganizationName().equals(token.getClientName())) {
                break;
            }
            token = null;
        }

        return token;
    }

    @Override
    public Token getTokenByAccount(AccountParameters accountParameters) {
        Token token = null;
        // Builds name-date-token_account, e.g. organization "Org" with registration date 12345
        // gives "Org-12345-token_account", the same key saveToken makes from that name and
        // activation time.
        String key = String.format("%s-%s-%s", accountParameters.getOrganizationName(),
                accountParameters.getRegistrationDate(), "token_account");
        String tokenJsonsStr = persistence.get(key, null);

        if (tokenJsonsStr != null) {
            Key aesKey = getAesKey();
            token = jsonToToken(new String(encryptor.decrypt(tokenJsonsStr.getBytes(), aesKey)));
        }

        return token;
    }

    @Override
    public String getTokenValueByAccount(AccountParameters accountParameters) {
        String tokenVal = "";
        String key = String.format("%s-%s-%s", accountParameters.getOrganizationName(),
                accountParameters.getRegistrationDate(), "token_account");
        String tokenJsonsStr = persistence.get(key, null);

        // The decrypted token's seed, its time step multiplied by 1000 (30 becomes 30000) and its
        // size feed configureTOPT; with nothing stored the empty string is returned.
        if (key != null && tokenJsonsStr != null) {
            Key aesKey = getAesKey();
            Token token = jsonToToken(new String(encryptor.decrypt(tokenJsonsStr.getBytes(), aesKey)));
            tokenVal = totpController.configureTOPT(token.getSeed(), token.getTimeStepSize() * 1000, token.getSize());
        }

        return tokenVal;
    }

    /**
     * All six keys are required; a missing key or wrong type raises JSONException, which is
     * printed and replaced by an empty Token, so callers get a non-null token with default fields
     * instead of an error.
     */
    @Override
    public Token jsonToToken(String jsonData) {
        Token token;
        try {
            token = new Token();
            JSONObject jsonObject = new JSONObject(jsonData);
            token.setAuthenticationType(jsonObject.getString("authenticationType"));
            token.setClientName(jsonObject.getString("clientName"));
            token.setSeed(jsonObject.getString("seed"));
            token.setSerial(jsonObject.getString("serial"));
            token.setSize(jsonObject.getInt("size"));
            token.setTimeStepSize(jsonObject.getInt("timeStepSize"));
        } catch (JSONException e) {
            e.printStackTrace();
            token = new Token();
        }

        return token;
    }

    /**
     * A null token is returned unsaved; otherwise it is stored under the organization name and
     * registration date that getTokenByAccount uses to find it.
     */
    @Override
    public Token registerToken(Token token, AccountParameters accountParameters) {
        if (token != null) {
            saveToken(token, accountParameters.getOrganizationName(), accountParameters.getRegistrationDate());
        }

        return token;
    }

    /**
     * The seed argument is an encrypted JSON token, decrypted with a fixed key rather than the
     * device-derived one; it is accepted only if the decrypted text contains "seed", then
     * re-encrypted with the device key under its own client name and the given activation time.
     */
    @Override
    public Token registerTokenBySeed(long activatedTime, String seed) {
        Token token = null;

        if (seed != null) {
            Key aesKey = EncryptHelper.getAesKeyFromHexaString("REPLACE_WITH_AES_KEY_HEX");
            String json = new String(encryptor.decrypt(seed.getBytes(), aesKey));

            if (json.contains("seed")) {
                token = jsonToToken(json);
                saveToken(token, token.getClientName(), activatedTime);
            }

        }

        return token;
    }

    @Override
    public void saveChallengeOtpTokenParameter(ChallengeOtpSettings challengeOtpSettings,
                                               String account) {

        validateChallengeOtpSettings(challengeOtpSettings);

        Key aesKey = EncryptHelper.getAesKeyFromHexaString(deviceRecognition.getDeviceFingerprintKey());

        // Only length, time-step type and time-step value are stored, each encrypted with the
        // device-derived key under a prefix plus the account, the names the reader's load rebuilds
        // from the account tag.
        String encryptedOtpLength = new String(encryptor.encrypt(challengeOtpSettings
                .getOtpLength().getBytes(), aesKey));
        String encryptedTimeStepType = new String(encryptor.encrypt(challengeOtpSettings
                .getTimeStepType().getBytes(), aesKey));
        String encryptedTimeStepValue = new String(encryptor.encrypt(challengeOtpSettings
                .getTimeStepValue().getBytes(), aesKey));

        persistence.put("ChallengeOtp-length-" + account, encryptedOtpLength);
        persistence.put("ChallengeOtp-timeStepType-" + account, encryptedTimeStepType);
        persistence.put("ChallengeOtp-timeStepValue-" + account, encryptedTimeStepValue);
    }

    /**
     * Any token already stored for the same account name and activation time is overwritten, since
     * the key depends only on those two values.
     */
    @Override
    public void saveToken(Token token, String accountName, long activatedTime) {
        String tokenKey = String.format("%s-%s-%s", accountName, activatedTime, "token_account");
        String tokenToWrite = tokenToJSON(token);
        Key aesKey = getAesKey();
        String encryptedEntityToWrite = new String(encryptor.encrypt(tokenToWrite.getBytes(), aesKey));
        persistence.put(tokenKey, encryptedEntityToWrite);
    }

    /**
     * Writes the same six keys jsonToToken reads, so a saved token round-trips; a JSONException is
     * printed and yields null.
     */
    @Override
    public String tokenToJSON(Token token) {
        String result;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("authenticationType", token.getAuthenticationType());
            jsonObject.put("clientName", token.getClientName());
            jsonObject.put("seed", token.getSeed());
            jsonObject.put("serial", token.getSerial());
            jsonObject.put("size", token.getSize());
            jsonObject.put("timeStepSize", token.getTimeStepSize());
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }
}
