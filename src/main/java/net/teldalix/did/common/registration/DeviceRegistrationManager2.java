/*
 * Concrete registration manager: it starts device-information updates for stored accounts,
 * validates and forwards code registrations, parses QR content and checks push-service readiness.
 * The constructor registers this object with registrationCallback as a RegistrationListener, so
 * onRegistrationSuccess and onRegistrationError arrive through it. On success,
 * completeRegistration stores the account, its authentication factors go to registrationHandler,
 * and challenge OTP settings are saved. Errors go to the optional listener and are shown as a
 * toast on the main thread when the stored flag allows it.
 */
package net.teldalix.did.common.registration;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.data.remote.legacy.api.NetworkController;
import com.privelio.did.sdk.encryptor.devicerecognition.api.AccountParameters;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.encryptor.model.AccountPairKey;
import com.privelio.did.sdk.tokens.tokens.api.ChallengeOtpSettings;
import com.privelio.did.sdk.tokens.tokens.api.TokensController;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.account.Account;
import net.teldalix.did.common.account.DefaultAccountManager;
import net.teldalix.did.common.registration.codes.RegistrationErrorCode;
import net.teldalix.did.common.registration.helper.UserAccountHelper;
import net.teldalix.did.common.registration.listener.DeviceRegistrationServerResponseListener;
import net.teldalix.did.common.registration.method.RegistrationHandler;
import net.teldalix.did.common.registration.payload.QRCodeRegistrationContent;
import net.teldalix.did.common.registration.payload.response.AdditionalDefinition;
import net.teldalix.did.common.registration.payload.response.RegisterDeviceResponse;
import net.teldalix.did.common.registration.qr.QRCodeDeviceRegistrationActivity;
import net.teldalix.did.firebase_service.PlayServicesCheck;

public class DeviceRegistrationManager2 extends DeviceRegistrationBase implements DeviceRegistrationManager, RegistrationListener {

    RegistrationHandler registrationHandler;
    RegistrationHelper registrationHelper;
    private final PlayServicesCheck playServicesCheck;
    RegistrationCallback registrationCallback;


    public DeviceRegistrationManager2(final Context context, final DeviceRecognition recognition,
            final Encryption keyStore,
            final AccountManager2 accountStore,
            final Persistence persistence,
            final TokensController tokens,
            final AlarmManager alarmManager,
            final NetworkController network, final Gson gson,
            final UserAccountHelper deviceInfoProvider, final RegistrationCallback registrationCallback, final RegistrationHelper registrationHelper, final RegistrationHandler registrationHandler, final PlayServicesCheck playServicesCheck) {

        super(context, recognition, keyStore, accountStore, persistence, tokens, alarmManager, network, gson, deviceInfoProvider);
        this.registrationCallback = registrationCallback;
        this.registrationHelper = registrationHelper;
        // Registers before registrationHandler and playServicesCheck are assigned; a callback made
        // during registerListener would see them as null.
        registrationCallback.registerListener(this);
        this.registrationHandler = registrationHandler;
        this.playServicesCheck = playServicesCheck;
    }


    /**
     * Gated by the "showRegistrationResponseAlerts" preference, which is true when unset. The
     * toast is posted to the main looper because callers may run on a background thread and Toast
     * needs a looper thread.
     */
    private void showRegistrationAlert(int errorCode) {
        if (persistence.get("showRegistrationResponseAlerts", true)) {
            Handler mainThread = new Handler(Looper.getMainLooper());
            Runnable r = new ToastRunnable(this, errorCode);
            mainThread.post(r);
        }
    }

    /**
     * Rejects null as well as empty strings, since TextUtils.isEmpty is true for both.
     */
    private void checkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("Null or empty URL");
        }
    }

    /**
     * SERVICE_ERROR's value must be a numeric string, or Integer.parseInt throws
     * NumberFormatException; the listener gets the string form and the toast gets the number.
     */
    @Override
    public void cancelRegistration() {
        notifyListener(RegistrationErrorCode.SERVICE_ERROR.getValue());
        showRegistrationAlert(Integer.parseInt(RegistrationErrorCode.SERVICE_ERROR.getValue()));
    }

    /**
     * Opens the QR registration screen only when isRegistered returns true; FLAG_ACTIVITY_NEW_TASK
     * is needed because context need not be an Activity.
     */
    @Override
    @Deprecated
    public void resetRegistration() {
        if (isRegistered()) {

            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context, QRCodeDeviceRegistrationActivity.class);

            context.startActivity(intent);
        }
    }

    /**
     * Cancels any pending update alarm first; updates that fail schedule a new one through
     * onFingerprintUpdated.
     */
    @Override
    public void startRegistration() {
        cancelUpdateAlarm();
        updateAccounts(accountStore.getAccounts());
    }

    /**
     * Passes the code as text to the listener and as a number to the toast.
     */
    @Override
    public void onRegistrationError(int errorCode) {
        notifyListener(String.valueOf(errorCode));
        showRegistrationAlert(errorCode);
    }

    /**
     * The listener stays null until setRegistrationListener is called; the QR and code paths
     * never set one.
     */
    private void notifyListener(String code) {
        if (listener != null) {
            listener.onRegistrationServerResponse(code);
        }
    }

    @Override
    public void onRegistrationSuccess(AccountPairKey accountPair, long registerTimestamp, String url,
            RegisterDeviceResponse registerData, int registrationType) {
        // Must run first: it stores the url as the account URL, which saveAdditionalDefinitions
        // reads back.
        Account newAccount = completeRegistration(accountPair, registerTimestamp, url, registerData, registrationType);
        // The same factor list feeds both saves below.
        List<AdditionalDefinition> additionalDefinitions = registerData.serviceDefinition.authenticationFactors;
        saveAdditionalDefinitions(newAccount, additionalDefinitions);
        saveChallengeOtpSettings(newAccount, additionalDefinitions);
    }

    /**
     * Unlike registerWithCodeAndType, this method does not check the URL; it passes the URL as the
     * "registrationUrl" extra to the QR screen, which opens only when isRegistered returns true.
     */
    @Override
    public void registerWithCode(String url) {
        if (isRegistered()) {

            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("registrationUrl", url);
            intent.setClass(context, QRCodeDeviceRegistrationActivity.class);

            context.startActivity(intent);
        }
    }

    /**
     * Throws IllegalArgumentException for a null or empty url before any key is loaded; the loaded
     * key pair and the url are then handed to registrationCallback.
     */
    @Override
    public void registerWithCodeAndType(String url, int registrationType) {
        checkUrl(url);

        AccountPairKey accountPair = registrationHelper.loadAccountPairKey(keyStore, accountStore);

        registrationCallback.onRegistrationComplete(url, accountPair, registrationType);

    }

    // Save additional definitions.
    void saveAdditionalDefinitions(final Account account, final List<AdditionalDefinition> definitions) {

        String accountUrl = accountStore.getAccountUrl(account);
        AccountParameters accountParameters = registrationHelper.buildAccountParameters(account, accountUrl);
        registrationHandler.dispatch(accountParameters, definitions);
    }

    /**
     * Passing null turns off notifications, since notifyListener checks for null.
     */
    @Override
    public void setRegistrationListener(DeviceRegistrationServerResponseListener listener) {

        this.listener = listener;
    }

    /**
     * True only when the definition is non-empty, has a definition object and has a non-empty seed
     * hash. The argument itself must not be null.
     */
    boolean hasSeedHash(final AdditionalDefinition additionalDefinition) {
        return !(additionalDefinition.isEmpty() || additionalDefinition.definition == null ||
                TextUtils.isEmpty(additionalDefinition.definition.getSeedHash()));
    }

    /**
     * Returns QRCodeRegistrationContent.EMPTY for malformed JSON, for empty input (Gson yields
     * null), for a missing or empty u, or for a negative l; only content with a non-empty u and l
     * >= 0 comes back as parsed.
     */
    @Override
    public QRCodeRegistrationContent parseQRCode(final String qrContent) {
        try {
            final QRCodeRegistrationContent registrationContent = gson.fromJson(qrContent, QRCodeRegistrationContent.class);
            if (registrationContent != null && !TextUtils.isEmpty(registrationContent.u) && registrationContent.l >= 0) {
                return registrationContent;
            } else {
                return QRCodeRegistrationContent.EMPTY;
            }

        } catch (final JsonSyntaxException ignored) {
            return QRCodeRegistrationContent.EMPTY;
        }
    }

    @Deprecated
    void saveChallengeOtpSettings(final Account account, final List<AdditionalDefinition> definitions) {
        // Settings are saved only when the mobile token has a seed hash and a non-empty challenge
        // definition exists. The seed hash goes into the settings, which are stored under the
        // account key.
        final AdditionalDefinition mobileToken = registrationHelper.findMobileTokenDefinition(definitions);
        final boolean hasMobileToken = hasSeedHash(mobileToken);
        if (hasMobileToken) {
            final String seedHash = mobileToken.definition.getSeedHash();

            final AdditionalDefinition challengeOtp = registrationHelper.findChallengeTokenDefinition(definitions);

            if (!challengeOtp.isEmpty()) //challenge otp token
            {
                // calculate settings from response
                ChallengeOtpSettings challengeOtpSettings = registrationHelper.buildOtpSettings(challengeOtp, seedHash);

                final String key = DefaultAccountManager.getAccountKey(account);

                tokens.saveChallengeOtpTokenParameter(challengeOtpSettings, key);
            }
        }
    }

    /**
     * Returns true whenever the push service is inactive. When it is active, a null or empty
     * stored "registration_id" is logged, playServicesCheck is asked to resolve Play Services, and
     * the method returns false.
     */
    @Override
    public boolean isRegistered() {
        if (recognition.isGCMPushServiceActive()) {
            String registrationId = persistence.get("registration_id", null);
            if (registrationId == null || registrationId.length() == 0) {
                Log.d("DID_AUTH_SDK", "Could not connect to Google Play Service, check your network connection and try again");
                playServicesCheck.ensurePlayServices();

                return false;
            }
        }
        return true;
    }
}
