package net.teldalix.did.push_auth;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.common.fingerprint.FingerprintController;
import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.util.PendingIntentFactory;
import net.teldalix.did.util.PendingIntentFactory.PendingIntentTarget;
import net.teldalix.did.push_auth.alert.PushAlertActivity;
import net.teldalix.did.push_auth.alert.PushAlertResponder;
import net.teldalix.did.push_auth.alert.listener.PushAlertOpenListener;
import net.teldalix.did.push_auth.alert.listener.PushAlertReceivedListener;
import net.teldalix.did.push_auth.alert.status.AlertStatus;
import net.teldalix.did.push_auth.server2.PushTransactionApi;
import net.teldalix.did.push_auth.transaction.PushTransactionActivity;
import net.teldalix.did.push_auth.transaction.PushTransactionResultCallback;
import net.teldalix.did.push_auth.transaction.broadcast.ConfirmPushTransactionBroadcast;
import net.teldalix.did.push_auth.transaction.broadcast.DeclinePushTransactionBroadcast;
import net.teldalix.did.push_auth.transaction.listener.PushTransactionActionListener;
import net.teldalix.did.push_auth.transaction.listener.PushTransactionOpenListener;
import net.teldalix.did.push_auth.transaction.listener.PushTransactionReceivedListener;
import net.teldalix.did.push_auth.transaction.listener.PushTransactionServerResponseListener;

import org.json.JSONObject;

/**
 * Holds the listeners and custom views the host app registers, and builds the push alert and
 * transaction notifications. Stored strings pass between views through Persistence keys.
 */
public class PushAuthManager implements PushAuthController {

    Context context;
    Persistence persistence;
    private Encryption encryptor;

    private PushNotificationProvider notificationHelper;
    private PushTransactionApi transactionHelper;
    private FingerprintController fingerprintController;
    private PushTransactionReceivedListener pushTransactionReceivedListener;
    private PushAlertReceivedListener pushAlertReceivedListener;
    private PushAlertResponder customPushAlertView;
    private PushAlertOpenListener pushAlertOpenListener;
    private PushTransactionActionListener transactionActionListener;
    private PushTransactionResultCallback customPushTransactionView;
    private PushTransactionServerResponseListener serverResponseListener;
    private PushTransactionOpenListener pushTransactionOpenListener;

    /**
     * This id is shared by every alert and transaction notification, so the user controls them all
     * through a single channel.
     */
    private String channelId = "TeldaLix_Channel";

    //region constructor

    public PushAuthManager(Context context, Encryption encryptor,
                           net.teldalix.did.common.account.AccountManager2 accountManager,
                           Persistence persistence,
                           PushNotificationProvider notificationHelper,
                           PushTransactionApi transactionHelper,
                           FingerprintController fingerprintController
    ) {
        this.context = context;
        this.encryptor = encryptor;
        this.persistence = persistence;
        this.notificationHelper = notificationHelper;
        this.transactionHelper = transactionHelper;
        this.fingerprintController = fingerprintController;
    }

    //endregion

    //region implements PushAuthController

    @Override
    public void confirmPushAlert(String transactionId, AlertStatus status, String targetURL) {
        // A fresh AES key hash is generated on every call, even when nothing is sent because no
        // client name is stored.
        String aesKey = encryptor.generateRandomAesKeyHash();
        String clientName = persistence.get("push_transaction_client_name", null);
        long clientRegistrationDate = persistence.get("push_transaction_client_registration_date", 0L);
        // With no client name stored, the alert response is dropped silently and the caller gets
        // no signal.
        if (clientName != null) {
            transactionHelper.sendPushAlert(transactionId, status, targetURL, aesKey, clientName, clientRegistrationDate);
        }
    }

    @Override
    public void confirmPushTransactionAction(final String transactionId, final String targetURL, final boolean listenerEnabled) {
        final boolean fingerprintValidationEnabled = persistence.get("push_fingerp_validate_enable", false);
        // Fingerprint gating applies only when the stored flag is set and the device runs API 23
        // or later. Otherwise the approval is sent at once with no biometric step.
        if (fingerprintValidationEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The callback must be registered before onRetry starts the prompt, so the result has
            // somewhere to go.
            fingerprintController.onResult(new ApprovePushFingerprintCallback(this, transactionId, targetURL, listenerEnabled));
            fingerprintController.onRetry();
        } else {
            sendTransactionResponse(transactionId, true, targetURL, listenerEnabled);
        }
    }

    @Override
    public void declinePushTransactionAction(final String transactionId, final String targetURL, final boolean listenerEnabled) {
        final boolean fingerprintValidationEnabled = persistence.get("push_fingerp_validate_enable", false);
        // Same gating as approval. The decline goes out only through the callback once the
        // fingerprint check finishes.
        if (fingerprintValidationEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintController.onResult(new DeclinePushFingerprintCallback(this, transactionId, targetURL, listenerEnabled));
            fingerprintController.onRetry();
        } else {
            sendTransactionResponse(transactionId, false, targetURL, listenerEnabled);
        }
    }

    @Override
    public void setCustomPushAlertView(PushAlertResponder responder) {
        customPushAlertView = responder;
        persistence.put("custom_push_alert_view_enable", true);

        // A result that arrived before a custom alert view was registered is delivered once here,
        // and the pending flag is cleared only after delivery.
        if (persistence.get("pending_on_custom_push_alert", false)) {
            final String subject = persistence.get(PushConstants.SUBJECT_KEY, "");
            final String message = persistence.get("transaction_message", "");
            // Same argument order as sendCustomPushAlertView.
            customPushAlertView.sendResponse(message, subject);
            persistence.put("pending_on_custom_push_alert", false);
        }
    }

    @Override
    public void setCustomPushTransactionView(PushTransactionResultCallback callback) {
        customPushTransactionView = callback;
        persistence.put("custom_push_transaction_view_enable", true);

        // A transaction result stored before any custom transaction view existed is replayed once
        // on registration, then the pending flag is cleared.
        if (persistence.get("pending_on_custom_push_transaction", false)) {
            final String subject = persistence.get(PushConstants.SUBJECT_KEY, "");
            final String message = persistence.get("transaction_message", "");
            // Same argument order as sendCustomPushTransactionView.
            customPushTransactionView.onPushTransactionResult(message, subject);
            persistence.put("pending_on_custom_push_transaction", false);
        }

    }

    @Override
    public FingerprintController getFingerprintController() {
        return fingerprintController;
    }

    @Override
    public void onReceivePushTransactionNotification(TransactionInfo transaction) {
        if (pushTransactionReceivedListener != null) {
            pushTransactionReceivedListener.onPushTransactionReceived(transaction);
        }
    }

    @Override
    public void onReceivePushAlertNotification(TransactionInfo transaction) {
        if (pushAlertReceivedListener != null) {
            pushAlertReceivedListener.onPushAlertReceived(transaction);
        }
    }

    // Records whether any non-system app declares a notification listener service.
    @Override
    @SuppressLint("WrongConstant")
    public void scanInstalledApps() {
        final List<PackageInfo> packageInfos = context.getPackageManager()
                .getInstalledPackages(PackageManager.GET_SERVICES);

        boolean isPushSecure = false;

        // Any single non-system package that declares a service guarded by the
        // notification-listener permission sets the flag; later matches never reset it, so the
        // loop only ever turns it on.
        for (int i = 0; i < packageInfos.size(); i++) {
            final PackageInfo packageInfo = packageInfos.get(i);

            if (packageInfo.services != null) {
                final boolean isSystemApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;

                if (!isSystemApp) {
                    for (ServiceInfo service : packageInfo.services) {
                        if (service.permission != null) {
                            if (service.permission.equals("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")) {
                                isPushSecure = true;
                            }
                        }
                    }
                }
            }
        }

        // The key is written on every scan, so an earlier true result is overwritten with false
        // once no qualifying package is found.
        persistence.put("push_security", isPushSecure);
    }

    @Override
    public void setPushAuthenticationResponseAdditionalInfo(Map<String, String> additionalInfo) {
        // A null map is serialized by Gson as the literal "null" and is still encrypted and stored
        // under the same key.
        final Gson gson = new Gson();
        String additionalInfoMap = gson.toJson(additionalInfo);
        final String encryptAdditionalInfo = encryptor.encryptWithDeviceKey(additionalInfoMap);
        persistence.put("ADDITIONAL_INFO_PUSH", encryptAdditionalInfo);
    }

    @Override
    public void setPushTransactionServerResponseListener(PushTransactionServerResponseListener listener) {
        this.serverResponseListener = listener;
    }

    @Override
    public void setReceivePushAlertListener(PushAlertReceivedListener listener) {
        this.pushAlertReceivedListener = listener;
    }

    @Override
    public void setReceivePushTransactionListener(PushTransactionReceivedListener listener) {
        this.pushTransactionReceivedListener = listener;
    }

    @Override
    public PushTransactionOpenListener getPushTransactionOpenListener() {
        return pushTransactionOpenListener;
    }

    @Override
    public void setPushTransactionOpenListener(PushTransactionOpenListener pushTransactionOpenListener) {
        this.pushTransactionOpenListener = pushTransactionOpenListener;
    }

    @Override
    public PushAlertOpenListener getPushAlertOpenListener() {
        return pushAlertOpenListener;
    }

    @Override
    public void setPushAlertOpenListener(PushAlertOpenListener pushAlertOpenListener) {
        this.pushAlertOpenListener = pushAlertOpenListener;
    }

    @Override
    public PushTransactionActionListener getTransactionActionListener() {
        return transactionActionListener;
    }

    @Override
    public void setPushTransactionActionListener(PushTransactionActionListener listener) {
        transactionActionListener = listener;
    }

    @Override
    public boolean sendCustomPushAlertView() {
        if (customPushAlertView != null) {
            final String subject = persistence.get(PushConstants.SUBJECT_KEY, "");
            final String message = persistence.get("transaction_message", "");
            customPushAlertView.sendResponse(message, subject);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean sendCustomPushTransactionView() {
        if (customPushTransactionView != null) {
            final String subject = persistence.get(PushConstants.SUBJECT_KEY, "");
            final String message = persistence.get("transaction_message", "");
            customPushTransactionView.onPushTransactionResult(message, subject);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean hasValidPushTransactionView() {
        return customPushTransactionView != null;
    }

    @Override
    public boolean hasValidPushAlertView() {
        return customPushAlertView != null;
    }

    @Override
    public void sendPushAlertNotification(String transactionId, TransactionInfo info) {
        int notificationId = notificationHelper.getNotificationId(info);
        JSONObject transactionJSON = didTransactionInfoToJSONObject(info);
        NotificationCompat.Builder builder = notificationHelper.createNotificationBuilder(
                context, channelId, info.subjectNotification, info.messageNotification);
        
        applySmallIcon(builder, "icon_push_alert_notification");

        // The tap intent uses the notification id as its request code, so notifications with
        // distinct ids keep separate PendingIntents and extras.
        addContentIntent(transactionId, notificationId, transactionJSON, builder, PushAlertActivity.class);

        // Creating a channel again with the same id does not reset settings the user changed. It
        // must exist before notify on API 26 and later, or the notification is not shown.
        createNotificationChannel();
        notificationHelper.showNotification(notificationId, builder.build());
    }

    @Override
    public void sendPushTransactionNotification(String transactionId, TransactionInfo info) {
        int notificationId = notificationHelper.getNotificationId(info);
        JSONObject transactionJSON = didTransactionInfoToJSONObject(info);

        NotificationCompat.Builder builder = notificationHelper.createNotificationBuilder(
                context, channelId, info.subjectNotification, info.messageNotification);
        
        applySmallIcon(builder, "icon_push_notification");

        // Actions are added before the content intent; their order has no effect on each other
        // because the two steps set separate builder fields.
        addNotificationActions(notificationId, transactionJSON, builder);

        addContentIntent(transactionId, notificationId, transactionJSON, builder, PushTransactionActivity.class);

        createNotificationChannel();

        notificationHelper.showNotification(notificationId, builder.build());
    }

    //endregion

    //region auxiliar methods

    private int getAppIcon() {
        final PackageManager pm = context.getPackageManager();
        // This system warning icon is kept if looking up the application info fails.
        int icon = android.R.drawable.stat_sys_warning;

        try {
            icon = pm.getApplicationInfo(context.getPackageName(), 0).icon;
        } catch (final PackageManager.NameNotFoundException | NullPointerException nnfEx) {
        }

        return icon;
    }

    private void applySmallIcon(final NotificationCompat.Builder builder, String iconKey) {
        // A stored value of 0 means no custom icon was configured, so the app's own launcher icon
        // is used instead.
        int icon = persistence.get(iconKey, Integer.valueOf(0));
        if (icon == 0) {
            icon = getAppIcon();
        }

        builder.setSmallIcon(icon);
    }

    private void addContentIntent(String transactionId, int notificationId, JSONObject transactionJSON, NotificationCompat.Builder builder, Class activityClass) {
        // An empty or null transaction id leaves the notification without a tap action, and
        // push_valid is not set.
        if (isNonEmpty(transactionId)) {
            persistence.put("push_valid", true);

            Map<String, String> bundle = new HashMap<>();
            bundle.put("jsonobject", transactionJSON.toString());

            final PendingIntent pIntent = PendingIntentFactory.createPendingIntent(
                    notificationId,
                    bundle,
                    activityClass,
                    PendingIntentTarget.ACTIVITY,
                    context);
            builder.setContentIntent(pIntent);
        }
    }

    private void addNotificationActions(final int notificationId, final JSONObject transactionJSON, final NotificationCompat.Builder builder) {
        // Compat buttons are on by default; they are omitted only when the flag is explicitly
        // stored as false.
        if (persistence.<Boolean>get("enable_push_compat_button_action", true)) {
            Map<String, String> bundle = new HashMap<>();
            bundle.put("jsonobject", transactionJSON.toString());

            // Both broadcasts use the notification id as request code, so each notification keeps
            // its own PendingIntents and its own transaction's JSON.
            final PendingIntent confirmIntent = PendingIntentFactory.createPendingIntent(
                    notificationId,
                    bundle,
                    ConfirmPushTransactionBroadcast.class,
                    PendingIntentTarget.BROADCAST, context
            );
            final PendingIntent declineIntent = PendingIntentFactory.createPendingIntent(
                    notificationId,
                    bundle,
                    DeclinePushTransactionBroadcast.class,
                    PendingIntentTarget.BROADCAST, context
            );


            // An icon id of 0 adds the action with no icon.
            final int confirmIcon = persistence.get("push_notification_confirm_icon", 0);
            final int declineIcon = persistence.get("push_notification_decline_icon", 0);

            // These placeholder strings appear as button labels whenever no confirm or decline
            // text has been stored.
            final String confirmString = persistence.get("confirm_text", "<PushTransactionViewProperties.CONFIRM>");
            final String declineString = persistence.get("decline_text", "<PushTransactionViewProperties.DECLINE>");

            builder.addAction(confirmIcon, confirmString, confirmIntent);
            builder.addAction(declineIcon, declineString, declineIntent);
        }
    }

    private boolean isNonEmpty(String s) {
        return s != null && s.length() > 0;
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is registered with default importance, which lets the notification make
            // sound but not pop up as a heads-up banner.
            NotificationChannel channel = new NotificationChannel(channelId, "TeldaLixPush", NotificationManager.IMPORTANCE_DEFAULT);
            notificationHelper.createNotificationChannel(channel);
        }
    }

    @Override
    public JSONObject didTransactionInfoToJSONObject(TransactionInfo info) {
        return this.transactionHelper.didTransactionInfoToJSONObject(info);
    }

    @Override
    public TransactionInfo jsonObjectToDIDtransactionInfo(JSONObject json) {
        return this.transactionHelper.jsonObjectToDIDtransactionInfo(json);
    }

    /**
     * The method is package-private and final so the fingerprint callbacks in this package can
     * finish an approve or decline after biometric success.
     */
    final void sendTransactionResponse(String transactionId, boolean isAuthorize, String targetURL, boolean listenerEnabled) {
        String aesKey = encryptor.generateRandomAesKeyHash();
        String clientName = persistence.get("push_transaction_client_name", null);
        long clientRegistrationDate = persistence.get("push_transaction_client_registration_date", 0L);
        // A missing client name drops the response without notifying serverResponseListener. The
        // registration date defaults to 0 when it was never stored.
        if (clientName != null) {

            transactionHelper.sendTransactionResponse(transactionId, isAuthorize, targetURL, listenerEnabled, aesKey, clientName, clientRegistrationDate, serverResponseListener);
        }
    }

    @Override
    public void setEncryptor(Encryption encryptor) {
        this.encryptor = encryptor;
    }

    @Override
    public void setPersistence(Persistence persistence) {
        this.persistence = persistence;
    }



    //endregion
}
