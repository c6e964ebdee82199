/*
 * Coordinates the SDK's push-notification side by turning lifecycle events, push registration ids,
 * push payloads and initialization parameters into writes to a shared Persistence store and calls
 * on the injected controllers. Push payloads go to PushProcessor with a
 * TransactionListenerAdapter, which records the transaction and calls back into
 * handleFaceRegistration or handleFaceAuthentication for face transactions. Initialization runs
 * applyInitParams, then initializeSdk and startInitialization, which launches a ConnectionTask
 * holding this controller. handleVersionResponse turns a version reply into the
 * IS_SDK_SUPPORTED_VERSION flag and a listener callback. Each failure branch in that chain writes
 * that flag as false.
 */
package net.teldalix.did.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.data.utils.LogMessagePriority;
import com.privelio.did.sdk.data.utils.LogUtils;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.tokens.tokens.api.TokensController;
import com.google.gson.Gson;

import java.util.Map;

import net.teldalix.did.DetectID;
import net.teldalix.did.DetectIDBase;
import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.async.RequestTask;
import net.teldalix.did.common.broadcast.BroadcastManager;
import net.teldalix.did.common.errors.SdkRuntimeException;
import net.teldalix.did.common.tasks.ConnectionTask;
import net.teldalix.did.common.model.contract.ContractOptions;
import net.teldalix.did.common.model.contract.InitParams;
import net.teldalix.did.common.registration.DeviceRegistrationManager;
import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.face_auth.FaceAuthenticationController;
import net.teldalix.did.face_auth.PushNotifier;
import net.teldalix.did.face_auth.registration.FaceRegistrationActivity;
import net.teldalix.did.face_auth.transaction.FaceAuthenticationActivity;
import net.teldalix.did.inbox.TransactionInboxAPI;
import net.teldalix.did.libs.LifecycleCounter;
import net.teldalix.did.oz.util.UrlUtils;
import net.teldalix.did.push_auth.PushAuthController;
import net.teldalix.did.push_auth.az.error.MapperVersionException;
import net.teldalix.did.push_auth.handler.AccountUpdateTask;
import net.teldalix.did.push_auth.handler.PushProcessor;
import net.teldalix.did.push_auth.handler.TransactionCallback;
import net.teldalix.images.CipherHelper;
import net.teldalix.images.FingerprintValidator;
import net.teldalix.shortcuts.badge.ShortcutBadger;

/**
 * All collaborators are supplied by the caller; only detectId is obtained here, lazily.
 */
public class DidNotificationController implements DidService {

    private final Context context;
    private final CipherHelper cipherHelper;
    private BroadcastManager broadcastManager;

    final DeviceRegistrationManager registration;
    private final DeviceRecognition deviceRecognition;
    private final Encryption keyProvider;
    final PushProcessor pushAuthHandler;
    /**
     * pushAuthController, accountStore and persistence are package-private and are read directly
     * by TransactionListenerAdapter.
     */
    final PushAuthController pushAuthController;
    private final TransactionInboxAPI inboxApi;
    final FaceAuthenticationController faceAuthController;
    final TokensController tokensController;
    final AccountManager2 accountStore;
    private final PushNotifier pushNotifier;
    /**
     * Not final, because setPersistence can swap the store after construction. Every method,
     * including the adapter's, reads this field at call time.
     */
    Persistence persistence;

    /**
     * Created on first need in updateDeviceInfo and reused afterwards.
     */
    private DetectID detectId;

    public DidNotificationController(Context context,
                                     Persistence persistence,
                                     AccountManager2 accountManager,
                                     FaceAuthenticationController faceAuthenticationController,
                                     TransactionInboxAPI transactionInboxAPI,
                                     PushAuthController pushAuthController,
                                     DeviceRegistrationManager registration,
                                     PushProcessor pushAuthHandler,
                                     DeviceRecognition deviceRecognition,
                                     Encryption encryption,
                                     TokensController tokensController,
                                     PushNotifier pushNotifier, CipherHelper cipherHelper, BroadcastManager broadcastManager) {
        this.context = context;
        this.persistence=persistence;
        this.accountStore=accountManager;
        this.faceAuthController = faceAuthenticationController;
        this.inboxApi = transactionInboxAPI;
        this.pushAuthController = pushAuthController;
        this.registration = registration;
        this.pushAuthHandler = pushAuthHandler;
        this.deviceRecognition = deviceRecognition;
        this.keyProvider = encryption;
        this.tokensController = tokensController;
        this.pushNotifier = pushNotifier;
        this.cipherHelper = cipherHelper;
        this.broadcastManager = broadcastManager;
    }

    /**
     * Looks up the host app's own package, which is expected to exist, so a NameNotFoundException
     * is rethrown unchecked instead of yielding a default version.
     */
    private static int getAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new SdkRuntimeException("Could not get package name: ", e);
        }
    }

    private boolean needsFingerprintUpdate() {
        return !this.deviceRecognition.hasUpdatedFingerprint();
    }

    /**
     * Runs FingerprintValidator only while no fingerprint_valid entry exists. The check is on key
     * presence, so an entry holding false also skips validation.
     */
    void ensureFingerprintValidated() {
        if (!persistence.contains("fingerprint_valid")) {
            new FingerprintValidator(context, persistence,
                    deviceRecognition, keyProvider)
                    .validate();
        }
    }

    /**
     * Asks DetectID to refresh device information only when DeviceRecognition reports no updated
     * fingerprint. The DetectID instance is fetched once and cached in detectId.
     */
    void updateDeviceInfo() {
        if(needsFingerprintUpdate()) {
            if (this.detectId == null) {
                this.detectId = DetectIDBase.sdk(context);
            }
            detectId.updateDeviceInformation(null, broadcastManager);
        }
    }

    /**
     * Returns the URL built by UrlUtils.buildVersionUrl; initializeSdk passes this value to
     * startInitialization as its pushToken argument.
     */
    public String getPushToken() {
        return UrlUtils.buildVersionUrl(context, persistence);
    }

    /**
     * A null or empty token, or null params, marks the version unsupported without notifying any
     * listener. For example, "" is rejected, while " " does not match the empty pattern and starts
     * the request.
     */
    public void startInitialization(String pushToken, InitParams params) {
        if (!(pushToken == null || pushToken.matches("")) && params != null) {
            new RequestTask<String>(new ConnectionTask(context, pushToken, params, this, cipherHelper)).execute();
        } else {
            persistence.put("IS_SDK_SUPPORTED_VERSION", false);
            Log.e("Error", "Bad sdk initialization");
        }
    }

    public void resetBadgeIfNeeded() {
        // Badge reset is on by default: a missing reset_badge_number entry counts as true.
        if (persistence.get("reset_badge_number", true)) {
            inboxApi.resetBadgeNumber();
        }
    }

    /**
     * Shared by onSdkStart and the deprecated initialize. Fingerprint validation runs before the
     * device-info update, followed by the badge reset and the installed-app scan.
     */
    private void refreshState() {
        ensureFingerprintValidated();
        updateDeviceInfo();
        resetBadgeIfNeeded();
        pushAuthController.scanInstalledApps();
    }
    
    @Override
    public void onSdkStart() {
        refreshState();
    }

    @Override
    public void onRegistrationId(String regId) {
        int appVersion = getAppVersionCode(context);
        Log.i("DID_AUTH_SDK", "DIDPush - Saving regId on app version " + appVersion);

        Log.i("DID_AUTH_SDK", "DIDPush - reg ID = success");

        // Read before the put below; it is null on the first registration.
        String previousId = persistence.get("registration_id", null);

        // The new id is stored before the update starts, so the update sends it; the comparison
        // below uses the previous id read above.
        persistence.put("registration_id", regId);
        persistence.put("push_service_enable", true);
        persistence.put("appVersion", appVersion);

        // Example: a stored A with a new B, or nothing stored yet, starts AccountUpdateTask.
        // Receiving A again only refreshes the stored flags and app version.
        if (previousId == null || !previousId.equals(regId)) {
            Log.i("DID_AUTH_SDK", "DIDPush - PhoneId has been changed, try to update information account on DID");
            new RequestTask<>(new AccountUpdateTask(this.registration)).execute();
        }
    }

    @Override
    public void onPushMessage(Map<String,String> data) {
        // A fresh adapter is attached for each message. It writes transaction data into
        // persistence and calls back into this controller's face handlers.
        TransactionCallback listener = new TransactionListenerAdapter(this);
        try {
            this.pushAuthHandler.setListener(listener).process(data);
        } catch (MapperVersionException me) {
            Log.e("DID_AUTH_SDK", me.getMessage());
        }
        // Runs after processing, also when process threw MapperVersionException. Any other
        // exception from process propagates and skips this step.
        handleBadgeNumber(data);
    }

    @Deprecated
    @Override
    public void initialize(InitParams params) {
        refreshState();
        applyInitParams(params);
    }

    /**
     * Gson returns null for a null or empty response, which is handled like a parse error.
     * Otherwise the parsed enabled flag is stored and reported. Exceptions thrown by the success
     * listener also land in the catch below, which then overwrites the flag with false and reports
     * failure as well.
     */
    public void handleVersionResponse(InitParams params, String response) {

        try {
            ContractOptions output = new Gson().fromJson(response, ContractOptions.class);
            if (output != null) {
                persistence.put("IS_SDK_SUPPORTED_VERSION", output.enabled);

                applyContractOptions(params, output);
            } else {
                persistence.put("IS_SDK_SUPPORTED_VERSION", false);
                notifyVersionFailure(params);
                LogUtils.logWarningWithPriority(getClass().getSimpleName(), "onValidateSdkVersionIsSupported", "Parsing response data error", LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);
            }
        } catch (Exception e) {
            persistence.put("IS_SDK_SUPPORTED_VERSION", false);
            notifyVersionFailure(params);
            LogUtils.logWarningWithPriority(DidNotificationController.class.getSimpleName(), "onValidateSdkVersionIsSupported", "BAD_SDK_INITIALIZATION", LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);
        }
    }

    /**
     * The response listener is optional; with none set, failures are only recorded in persistence.
     * params must be non-null here.
     */
    private void notifyVersionFailure(InitParams params) {
        if (params.getSdkSupportVersionResponseListener() != null)
            params.getSdkSupportVersionResponseListener().onFailedResponse();
    }

    /**
     * Passes the parsed enabled value, which can be false, to the success callback, so an
     * unsupported version still arrives as a successful response.
     */
    private void applyContractOptions(InitParams params, ContractOptions response) {
        if (params.getSdkSupportVersionResponseListener() != null) {
            params.getSdkSupportVersionResponseListener().onSuccessResponse(response.enabled);
        }
    }

    /**
     * Only called once params is known to be non-null, since notifyVersionFailure dereferences it.
     */
    private void handleBadSdkInit(InitParams params) {
        persistence.put("IS_SDK_SUPPORTED_VERSION", false);
        notifyVersionFailure(params);
        Log.e("DID_AUTH_SDK", "Error - Bad sdk initialization");
    }

    /**
     * Each call generates a new key and stores the URL encrypted with it, alongside that key and
     * the token UrlUtils extracts. push_notification_new_token_config is overwritten every time,
     * while push_notification_token_config is written only when absent, so it keeps the first
     * token seen.
     */
    public void saveConfigFromTransaction(TransactionInfo transaction) {
        String key = keyProvider.generateRandomAesKeyHash();
        String url = keyProvider.encryptWithHexKey(transaction.urlToConfigFaceID, key);
        String token = UrlUtils.extractValue(transaction.urlToConfigFaceID);
        persistence.put("push_notification_url_config", url);
        persistence.put("push_notification_new_token_config", token);
        persistence.put("push_notification_key", key);
        if (persistence.get("push_notification_token_config", null) == null)
            persistence.put("push_notification_token_config", UrlUtils.extractValue(transaction.urlToConfigFaceID));
    }

    /**
     * Config is saved and the face controller is notified before branching. With automatic opening
     * enabled and the lifecycle counter unbalanced, FaceRegistrationActivity opens directly, but
     * only for a non-empty transactionID. A null or empty id in that case saves and sends nothing.
     * In every other case the enrollment data is saved and a notification is posted.
     */
    void handleFaceRegistration(TransactionInfo transaction) {
        saveConfigFromTransaction(transaction);
        faceAuthController.onReceivefaceRegistrationNotification();
        if (isFaceRegistrationPushEnabled() && !LifecycleCounter.getInstance().isBalanced()) {
            if (transaction.transactionID != null && !transaction.transactionID.isEmpty()) {
                saveFaceEnrollmentInfo(transaction);
                startActivityWithInfo(transaction, FaceRegistrationActivity.class, "face_enrollment_object");
            }
        } else {
            saveFaceEnrollmentInfo(transaction);
            pushNotifier.sendRegistrationNotification(transaction);
        }
    }

    /**
     * Uses the same key, face_enrollment_object, that serves as the Intent extra name.
     */
    private void saveFaceEnrollmentInfo(TransactionInfo transactionInfo) {
        persistence.put("face_enrollment_object", serializeTransaction(transactionInfo));
        persistence.put("face_enrollment_url", transactionInfo.urlToResponse);
    }

    private boolean isFaceRegistrationPushEnabled() {
        return persistence.get("ENABLE_AUTOMATIC_FACE_REGISTRATION_PUSH_OPEN", false);
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
     * not an Activity, which the injected context may be.
     */
    private void startActivityWithInfo(TransactionInfo info
            , final Class<?> targetActivityClass, String key) {
        Intent intent = new Intent(context, targetActivityClass);
        intent.putExtra(key, serializeTransaction(info));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    /**
     * The same JSON form is used both for persistence and for the Intent extra.
     */
    private String serializeTransaction(TransactionInfo info) {
        return new Gson().toJson(info, TransactionInfo.class);
    }

    /**
     * Mirrors handleFaceRegistration with the authentication activity, keys and notifier call;
     * here the face controller also receives the transaction itself.
     */
    void handleFaceAuthentication(TransactionInfo transaction) {
        this.saveConfigFromTransaction(transaction);
        faceAuthController.onReceivefaceAuthenticationNotification(transaction);
        if (this.isFaceAuthenticationPushEnabled() && !LifecycleCounter.getInstance().isBalanced()) {
            if (transaction.transactionID != null && !transaction.transactionID.isEmpty()) {
                saveFaceAuthenticationInfo(transaction);
                startActivityWithInfo(transaction, FaceAuthenticationActivity.class, "face_authentication_object");
            }
        } else {
            saveFaceAuthenticationInfo(transaction);
            pushNotifier.sendAuthenticationNotification(transaction);
        }
    }

    private boolean isFaceAuthenticationPushEnabled() {
        return persistence.get("ENABLE_AUTOMATIC_FACE_AUTHENTICATION_PUSH_OPEN", false);
    }

    private void saveFaceAuthenticationInfo(TransactionInfo info) {
        persistence.put("face_authentication_object", serializeTransaction(info));
        persistence.put("face_authentication_url", info.urlToResponse);
    }

    /**
     * Badge counts come from the b entry and apply only when enable_badge_number is true (default
     * false). Example: " 7 " is trimmed and sets the badge to 7, "x" fails parsing and is only
     * logged, and a missing or empty entry does nothing.
     */
    private void handleBadgeNumber(Map<String, String> data) {
        String badgeNumber = data.get("b");
        if (persistence.get("enable_badge_number", false) && badgeNumber != null && !badgeNumber.isEmpty()) {
            Log.e("notificationReceiver", "Reading badge number...");
            try {
                ShortcutBadger.applyCount(context, Integer.parseInt(badgeNumber.trim()));
            } catch (NumberFormatException e) {
                Log.e("notificationReceiver", "Invalid badge number: " + badgeNumber);
            }
        }
    }

    /**
     * Null params only records the unsupported flag, since handleBadSdkInit would dereference
     * them. A non-empty didUrl is stored as server_did before initializeSdk runs. An absent or
     * empty one removes any earlier server_did before the failure is reported.
     */
    public void applyInitParams(InitParams params) {
        if (params == null) {
            persistence.put("IS_SDK_SUPPORTED_VERSION", false);
            Log.e("DID_AUTH_SDK", "Error - Bad sdk initialization");
        } else if (hasDidUrl(params)) {
            persistence.put("server_did", params.getDidUrl());
            initializeSdk(params);
        } else {
            persistence.remove("server_did");
            handleBadSdkInit(params);
        }
    }

    private boolean hasDidUrl(InitParams params) {
        return params.getDidUrl() != null && !params.getDidUrl().matches("");
    }

    /**
     * A null value from getPushToken is reported as a bad initialization here; an empty one
     * reaches startInitialization and is rejected there.
     */
    private void initializeSdk(InitParams params) {
        final String pushToken = getPushToken();
        if (pushToken != null) {
            startInitialization(pushToken, params);
        } else {
            handleBadSdkInit(params);
        }
    }

    @Override
    public TransactionInboxAPI getInbox() {
        return inboxApi;
    }

    /**
     * Returns whether pushAuthHandler treats the payload as an account message. A
     * MapperVersionException is logged and yields false.
     */
    @Override
    public boolean handlePushTransaction(Map<String, String> data) {
        boolean retval = false;
        try {
            retval = pushAuthHandler.isAccountMessage(data);
        } catch (MapperVersionException me) {
            Log.e("DID_AUTH_SDK", me.getMessage());
        }
        return retval;
    }

    @Override
    public void setPersistence(Persistence p) {
        this.persistence = p;
    }
}
