/*
 * Shared steps for storing a newly registered account and for sending encrypted device-information
 * updates to the server. completeRegistration turns a registration response into an Account and
 * stores its keys and URL. For updates, updateAccounts calls updateAccount for each stored
 * account. updateAccount loads that account's keys, rewrites its URL, builds a signed and
 * encrypted BusinessRequest, posts it and passes the reply to handleUpdateResponse. That method
 * then either re-enters updateAccount on retry code "88", reports success, or reports failure and
 * schedules a one-minute alarm for UpdateDeviceInformationService. The updateRetries counter is
 * the only state carried between these calls, so all updates run on one instance share it.
 */
package net.teldalix.did.common.registration;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.data.remote.legacy.api.DataRequest;
import com.privelio.did.sdk.data.remote.legacy.api.DataResponse;
import com.privelio.did.sdk.data.remote.legacy.api.NetworkController;
import com.privelio.did.sdk.data.utils.LogMessagePriority;
import com.privelio.did.sdk.data.utils.LogUtils;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.encryptor.devicerecognition.requests.DeviceInfoRequest;
import com.privelio.did.sdk.encryptor.model.AccountPairKey;
import com.privelio.did.sdk.tokens.tokens.api.TokensController;
import com.google.gson.Gson;

import java.security.Key;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.List;

import net.teldalix.did.DetectIDBase;
import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.account.Account;
import net.teldalix.did.common.account.DefaultAccountManager;
import net.teldalix.did.common.registration.codes.RegistrationErrorCode;
import net.teldalix.did.common.registration.helper.UserAccountHelper;
import net.teldalix.did.common.registration.listener.DeviceRegistrationServerResponseListener;
import net.teldalix.did.common.registration.payload.response.AdditionalDefinition;
import net.teldalix.did.common.registration.payload.response.RegisterDeviceResponse;
import net.teldalix.did.common.registration.payload.response.ResponseCode;
import net.teldalix.did.firebase_service.payload.BusinessRequest;
import net.teldalix.did.services.UpdateDeviceInformationService;
import net.teldalix.did.util.PendingIntentFactory;

public abstract class DeviceRegistrationBase {

    /**
     * Sends the update requests built in postBusinessRequest.
     */
    final NetworkController network;
    Context context;
    DeviceRecognition recognition;
    Encryption keyStore;
    AccountManager2 accountStore;
    Persistence persistence;
    TokensController tokens;
    /**
     * The constructor does not set this, so it stays null until a subclass assigns it; code that
     * uses it must check for null.
     */
    DeviceRegistrationServerResponseListener listener;
    final Gson gson;
    final UserAccountHelper deviceInfoProvider;

    /**
     * May be null; scheduleUpdateAlarm and cancelUpdateAlarm then do nothing.
     */
    private AlarmManager alarmManager;
    /** Retry codes answered in a row to the update being sent. */
    private int updateRetries;
    /**
     * The check is retries < MAX_UPDATE_RETRIES, so three retry codes in a row re-send the update
     * three times, giving at most four requests; a fourth retry code is not re-sent.
     */
    private static final int MAX_UPDATE_RETRIES = 3;

    DeviceRegistrationBase(Context context, DeviceRecognition recognition, Encryption keyStore,
            AccountManager2 accountStore,
            Persistence persistence, TokensController tokens,
            AlarmManager alarmManager, NetworkController network, Gson gson, UserAccountHelper deviceInfoProvider) {
        this.network = network;

        this.context = context;


        this.recognition = recognition;
        this.keyStore = keyStore;
        this.accountStore = accountStore;
        this.persistence = persistence;
        this.tokens = tokens;

        this.alarmManager = alarmManager;
        this.gson = gson;
        this.deviceInfoProvider = deviceInfoProvider;
    }

    /**
     * Fills req.securityDefinition from the account key pair through deviceInfoProvider, so it
     * must run after the request is built and before it is serialized, as buildUpdateJson does.
     */
    private void storeSecurityKey(AccountPairKey accountPairKey, DeviceInfoRequest req) {
        deviceInfoProvider.fillSecurityDefinition(accountPairKey, req.securityDefinition);
    }

    /**
     * Returns wall-clock epoch milliseconds, as RTC_WAKEUP expects: 60 * 1000 = 60000 ms, so the
     * alarm fires one minute from now.
     */
    long nextUpdateTime() {
        return System.currentTimeMillis() + 60 * 1000;
    }

    /**
     * Reads the server's public key, which saveServerPublicKey stores under the same account key
     * and file name.
     */
    RSAPublicKey loadDidPublicKey(String key) {
        return keyStore.readRsaPublicKey(key, "DIDPublicKeyFileName");
    }

    /**
     * Reads the device public key that saveAccountKeys stores for the account.
     */
    RSAPublicKey loadDevicePublicKey(String key) {
        return keyStore.readRsaPublicKey(key, "DevicePublicKeyFileName");
    }

    /**
     * Must build the PendingIntent exactly as scheduleUpdateAlarm does (request code 0, empty
     * extras, same service), because AlarmManager.cancel only removes alarms whose intent matches.
     */
    void cancelUpdateAlarm() {
        if (alarmManager != null) {
            PendingIntent googlePendingIntent = PendingIntentFactory.createPendingIntent(0, new HashMap<>(), UpdateDeviceInformationService.class,
                    PendingIntentFactory.PendingIntentTarget.SERVICE, context.getApplicationContext());

            alarmManager.cancel(googlePendingIntent);
        }
    }

    String toUpdateUrl(final String url) {
        return (url.substring(0, url.indexOf('?') + 1) + "&operation=update").replace("&", "");
    }

    /**
     * Stores the pair under the account key, using the device file names that loadDevicePrivateKey
     * and loadDevicePublicKey read back.
     */
    void saveAccountKeys(Account account, AccountPairKey accountPair) {
        String key = DefaultAccountManager.getAccountKey(account);
        keyStore.createRsaPairKey(true, accountPair, key, "DevicePrivateKeyFileName", "DevicePublicKeyFileName");
    }

    /**
     * isResponseEmpty runs first, so a null response, a null inner response or an empty code
     * counts as failure instead of throwing.
     */
    boolean isUpdateSuccessful(RegisterDeviceResponse response) {
        return !isResponseEmpty(response) && response.response.responseCodeType
                .equals(RegistrationErrorCode.SUCCESS_OPERATION.getValue());
    }

    /**
     * Reads the device private key that saveAccountKeys stores; updateAccount uses it to sign
     * requests.
     */
    RSAPrivateKey loadDevicePrivateKey(String key) {
        return keyStore.readRsaPrivateKey(key, "DevicePrivateKeyFileName");
    }

    /**
     * Uses one-shot AlarmManager.set with the same PendingIntent as cancelUpdateAlarm, so
     * scheduling again replaces any pending alarm for that intent rather than adding a second one.
     */
    void scheduleUpdateAlarm() {
        if (alarmManager != null) {
            PendingIntent googlePendingIntent = PendingIntentFactory.createPendingIntent(0, new HashMap<>(), UpdateDeviceInformationService.class,
                    PendingIntentFactory.PendingIntentTarget.SERVICE, context.getApplicationContext());

            alarmManager.set(AlarmManager.RTC_WAKEUP, nextUpdateTime(), googlePendingIntent); // wakes the device if it is sleeping

            LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "updateAccountInformation", "Scheduled update alarm",
                    LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);
        }
    }

    /**
     * This is the failure path of an update: it reports the account key to the SDK with "99"
     * (success uses "1020") and schedules UpdateDeviceInformationService to run again in one
     * minute.
     */
    void onFingerprintUpdated(String key) {
        DetectIDBase.sdk(context).onDeviceFingerprintUpdated(key, "99");
        scheduleUpdateAlarm();
    }

    /**
     * Assembles the plaintext update: the OS, a fixed SDK version string, the per-account
     * fingerprint in deviceInfo.fingerprint, the UUID fingerprint in the data-to-update block, and
     * hardware data tied to the username. Each field write relies on getDataToUpdate returning the
     * same object on every call.
     */
    DeviceInfoRequest buildDeviceInfoRequest(Account account) {
        DeviceInfoRequest req = new DeviceInfoRequest();

        req.deviceInfo.getDataToUpdate().os = recognition.getOs();
        req.deviceInfo.getDataToUpdate().getSdk().version = "8.3.3";

        String key = DefaultAccountManager.getAccountKey(account);
        req.deviceInfo.fingerprint = recognition.getDeviceFingerprintForServiceRequest(key);
        req.deviceInfo.getDataToUpdate().fingerprint = recognition.getUuidDeviceFingerprint();

        recognition.setDeviceHardwareData(req.deviceInfo.getDataToUpdate(), deviceInfoProvider.getUsername(context));
        return req;
    }

    /**
     * Produces the plaintext JSON that buildBusinessRequest puts in m, before encryptRequest signs
     * and encrypts it.
     */
    String buildUpdateJson(Account account, AccountPairKey accountPairKey) {
        DeviceInfoRequest req = buildDeviceInfoRequest(account);
        storeSecurityKey(accountPairKey, req);
        return gson.toJson(req);
    }

    /**
     * Builds the Account from the response. Any exception, such as from a null serviceDefinition
     * or factor status, is logged and yields an empty Account. Work already done before the
     * failure, such as an OTP token registered in applyAuthenticationFactors, is not undone.
     */
    Account parseAccount(long requestTimestamp, RegisterDeviceResponse response, int registrationType) {
        try {
            Account account = new Account();
            account.organizationName = response.serviceDefinition.organizationName;
            account.registrationDate = requestTimestamp;
            account.registrationMethod = registrationType;

            applyAuthenticationFactors(requestTimestamp, response, account);
            applyPushAlert(response, account);
            return account;
        } catch (Exception ex) {
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "parseServiceDefinition", ex.getMessage(),
                    LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            return new Account();
        }
    }

    /**
     * Posts the JSON with the vendor media type and parses the body with Gson, which returns null
     * for an empty body; handleUpdateResponse and logPhoneIdUpdate treat null as a failed
     * response.
     */
    RegisterDeviceResponse postBusinessRequest(String url, BusinessRequest businessRequest) {
        String json = gson.toJson(businessRequest);
        DataRequest dr = new DataRequest(url, json, "application/vnd.detectid.v7+json");
        DataResponse dataResponse = network.post(dr);
        return gson.fromJson(dataResponse.getData(), RegisterDeviceResponse.class);
    }

    /**
     * Builds, posts and logs one update; the response is returned unchanged and may be null.
     */
    RegisterDeviceResponse sendEncryptedUpdate(Account account, String url, String key,
            Key accountDeviceKey, Key serverPublicKey,
            AccountPairKey accountPair, String aesKeyHash) {
        BusinessRequest businessRequest = buildBusinessRequest(account, accountDeviceKey, serverPublicKey, accountPair, aesKeyHash);
        RegisterDeviceResponse response = postBusinessRequest(url, businessRequest);
        logPhoneIdUpdate(response, key);
        return response;
    }

    /**
     * m first holds the plaintext JSON, and encryptRequest then replaces it with ciphertext.
     * accountDeviceKey must be an RSAPrivateKey, or the cast throws ClassCastException.
     */
    BusinessRequest buildBusinessRequest(Account account, Key accountDeviceKey, Key serverPublicKey,
            AccountPairKey accountPair, String aesKeyHash) {
        final BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.m = toJsonRequest(account, accountPair);
        encryptRequest((RSAPrivateKey) accountDeviceKey, serverPublicKey, aesKeyHash, businessRequest);
        return businessRequest;
    }

    /**
     * Sets the push (1), QR (2) and OTP (3) flags only for factors whose status is "ACTIVE". Flags
     * are only ever set, never cleared here. Other ids are ignored; id 4 is handled by
     * applyPushAlert. An active OTP factor also registers a token from its seed hash. A null
     * status throws, and parseAccount catches it.
     */
    void applyAuthenticationFactors(long requestTimestamp, RegisterDeviceResponse response, Account account) {
        // add factors to account for management.

        for (AdditionalDefinition def : response.serviceDefinition.authenticationFactors) {
            switch (def.id) {
                case 1:
                    if (def.status.equals("ACTIVE")) {
                        account.activePushAuth = true;
                    }
                    break;
                case 2:
                    if (def.status.equals("ACTIVE")) {
                        account.activeQRAuth = true;
                    }
                    break;
                case 3:
                    if (def.status.equals("ACTIVE")) {
                        account.activeOTPAuth = true;
                        // registration time is id.

                        tokens.registerTokenBySeed(requestTimestamp, def.definition.getSeedHash());
                    }

                    break;
            }

        }
    }

    /**
     * Order matters: the signature s is computed over the plaintext m before m is overwritten with
     * its AES encryption under aesKeyHash; swapping these lines would sign the ciphertext. The AES
     * key itself is then encrypted with the server public key into k.
     */
    void encryptRequest(RSAPrivateKey devicePk, Key publicKey, String aesKeyHash, BusinessRequest businessRequest) {
        businessRequest.s = keyStore.signWithPrivateKey(businessRequest.m, devicePk);
        businessRequest.m = keyStore.encryptWithHexKey(businessRequest.m, aesKeyHash);
        businessRequest.k = keyStore.encryptWithKey(aesKeyHash, publicKey);
    }

    /**
     * Updates run one after another on the calling thread, so any retries for one account finish
     * before the next account starts.
     */
    void updateAccounts(List<Account> accounts) {
        for (Account account : accounts) {
            updateAccount(account);
        }
    }

    /**
     * Reports "1020" for the key. Unless registerPushAuth is set, it then rewrites the stored
     * account information with the account's current URL; the path through
     * handleRegistrationResponse passes false.
     */
    void onSuccessfulUpdate(Account account, String key, boolean registerPushAuth) {
        LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "onSuccessfulUpdate", "Success!",
                LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);
        DetectIDBase.sdk(context).onDeviceFingerprintUpdated(key, "1020");

        if (!registerPushAuth) {
            String url = accountStore.getAccountUrl(account);
            accountStore.updateAccountInformation(account, url);
        }
    }

    /**
     * Exponent and modulus are each encrypted with the device key before being saved under the DID
     * public key file name, which loadDidPublicKey reads back for the account.
     */
    void saveServerPublicKey(Account account, RegisterDeviceResponse response) {
        String key = DefaultAccountManager.getAccountKey(account);
        String exp = response.serviceDefinition.securityDefinition.serverSecurityDefinition.rsaPublicKeyEntity.exponent;
        String mod = response.serviceDefinition.securityDefinition.serverSecurityDefinition.rsaPublicKeyEntity.modulus;

        String encryptedExp = keyStore.encryptWithDeviceKey(exp);
        String encryptedMod = keyStore.encryptWithDeviceKey(mod);
        keyStore.saveRSAKey(key, "DIDPublicKeyFileName", encryptedExp, encryptedMod);
    }

    /**
     * A retry code re-enters updateAccount with a new AES key, at most MAX_UPDATE_RETRIES times in
     * a row. Any other failure, a further retry code, or a response missing its code, goes to
     * onFingerprintUpdated.
     */
    void handleUpdateResponse(Account account, RegisterDeviceResponse response, boolean registerPushAuth) {
        String key = DefaultAccountManager.getAccountKey(account);
        // Copy then reset, so the count carries over only into a retry; any other outcome makes
        // the next update start from zero.
        int retries = updateRetries;
        updateRetries = 0;
        if (response != null && response.response != null && response.response.responseCodeType != null) {
            // Retries are skipped when registerPushAuth is set, so that path goes straight to the
            // success check.
            if (isRetryCode(response) && !registerPushAuth && retries < MAX_UPDATE_RETRIES) {
                updateRetries = retries + 1;
                updateAccount(account);
            } else {
                if (isUpdateSuccessful(response)) {
                    onSuccessfulUpdate(account, key, registerPushAuth);
                } else {
                    onFingerprintUpdated(key);
                }
            }
        } else {
            onFingerprintUpdated(key);
        }
    }

    /**
     * Logs at error level in every branch, even on success. The message holds the account key or
     * the server's code; a null response or missing code gets the generic message.
     */
    void logPhoneIdUpdate(RegisterDeviceResponse response, String key) {
        String message = null;
        if (response != null && response.response != null && response.response.responseCodeType != null) {
            if (RegistrationErrorCode.SUCCESS_OPERATION.getValue().equals(response.response.responseCodeType)) {
                message = "Upddate PhoneId process was successfull for account :" + key;
            } else {
                message = "Update PhoneId process failed with error code :" + response.response.responseCodeType;
            }
        } else {
            message = "Update PhoneId process failed, wrong server response";
        }
        Log.e("PUSH_AUTH_API", message);
    }

    /**
     * Only id 4 with status "ACTIVE" sets activePushAlert; like the other flags, it is never
     * cleared here.
     */
    void applyPushAlert(RegisterDeviceResponse response, Account account) {
        for (AdditionalDefinition def : response.serviceDefinition.authenticationFactors) {
            if (def.id == 4) {
                if (def.status.equals("ACTIVE")) {
                    account.activePushAlert = true;
                }
            }
        }
    }

    /**
     * Assumes response.response.responseCodeType is non-null; handleUpdateResponse checks this
     * before calling.
     */
    boolean isRetryCode(RegisterDeviceResponse response) {
        return response.response.responseCodeType.equals("88");
    }

    /**
     * Supplies the plaintext body that buildBusinessRequest signs and encrypts.
     */
    String toJsonRequest(Account account, AccountPairKey accountPair) {
        return buildUpdateJson(account, accountPair);
    }

    /**
     * Keys are saved only when the server sent both an exponent and a modulus; the account is
     * stored with push alerts and its URL either way. The URL saved here is the one updateAccount
     * and saveAdditionalDefinitions later read back.
     */
    Account completeRegistration(AccountPairKey accountPair,
            long registerTimestamp,
            String url,
            RegisterDeviceResponse registerData, int registrationType) {

        Account newAccount = parseAccount(registerTimestamp, registerData, registrationType);
        if (registerData.serviceDefinition.securityDefinition.serverSecurityDefinition.rsaPublicKeyEntity.exponent != null
                && registerData.serviceDefinition.securityDefinition.serverSecurityDefinition.rsaPublicKeyEntity.modulus != null) {
            saveAccountKeys(newAccount, accountPair);

            saveServerPublicKey(newAccount, registerData);

        }

        accountStore.enablePushAlerts(newAccount);
        accountStore.saveAccountUrl(newAccount, url);

        return newAccount;
    }

    /**
     * A null or empty stored URL is logged, and the method returns without sending a request or
     * scheduling an alarm. Otherwise a fresh AES key is generated on each call, so a retry sends a
     * newly encrypted request.
     */
    void updateAccount(Account account) {
        String url = accountStore.getAccountUrl(account);
        if (TextUtils.isEmpty(url)) {
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "updateAccount", "Null account url",
                    LogMessagePriority.IMPORTANT_AND_URGENT);
        } else {
            String businessKey = DefaultAccountManager.getAccountKey(account);
            RSAPrivateKey accountDeviceKey = loadDevicePrivateKey(businessKey);
            RSAPublicKey devicePublicKey = loadDevicePublicKey(businessKey);

            String didUrl = toUpdateUrl(url);
            RSAPublicKey accountDidKey = loadDidPublicKey(businessKey);
            AccountPairKey accountPair = keyStore.getAccountPairKey(devicePublicKey, accountDeviceKey);
            String aesKeyHash = keyStore.generateRandomAesKeyHash();
            RegisterDeviceResponse updateRegisterResponse = sendEncryptedUpdate(account, didUrl, businessKey,
                    accountDeviceKey, accountDidKey, accountPair, aesKeyHash);

            handleRegistrationResponse(account, updateRegisterResponse);
        }
    }

    /**
     * Passes registerPushAuth as false, so retry codes are re-sent and a success rewrites the
     * stored account information.
     */
    void handleRegistrationResponse(Account account, RegisterDeviceResponse updateRegisterResponse) {
        handleUpdateResponse(account, updateRegisterResponse, false);
    }

    /**
     * True for a null response, a null inner response, or a null or empty code.
     */
    boolean isResponseEmpty(RegisterDeviceResponse updateRegisterResponse) {
        return updateRegisterResponse == null || updateRegisterResponse.response == null ||
                TextUtils.isEmpty(updateRegisterResponse.response.responseCodeType);
    }

}
