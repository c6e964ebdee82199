/*
 * Holds the push transaction screen and notification settings: texts, icons, a quick-action switch
 * and one message per server response code. The constructor fills each field once through the
 * getXProperty helpers, which keep a non-null field and otherwise read persistence under a fixed
 * key with a default. Getters return these cached values, so persistence changes after
 * construction are not seen. The helpers and getNotificationIconResource can be overridden to
 * change where values come from.
 */
package net.teldalix.did.push_auth.transaction.views;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

/**
 * Public settings for the push transaction view and notification, filled from persistence.
 */
public class PushTransactionViewProperties {

    protected final Context context;
    protected final Persistence persistence;
    /**
     * Resolved lazily in getNotificationIconResource; null means not yet resolved.
     */
    protected Integer notificationIconResource;
    protected String confirmText;
    protected String declineText;
    protected Boolean compatButtonAction;
    /**
     * One display text per server response code; each falls back to a fixed default when
     * persistence has none, code 96 to the text "96".
     */
    protected String responseCode96;
    protected String responseCode98;
    protected String responseCode1012;
    protected String responseCode1002;
    protected String responseCode1020;
    protected String responseCode1001;
    protected String responseCode1021;
    protected String responseCode1022;
    protected String responseCode99;
    protected Integer confirmIconResource;
    protected Integer declineIconResource;

    public PushTransactionViewProperties(Context context, Persistence persistence) {
        this.context = context;
        this.persistence = persistence;
        // Runs first while the field is still null, so the persistence and app icon lookup runs
        // during construction.
        notificationIconResource = getNotificationIconResource();
        // Each field is still null when passed, so every call reads persistence: with confirm_text
        // unset, the fixed default text is used.
        confirmText = getStringProperty(confirmText, "confirm_text", "<PushTransactionViewProperties.CONFIRM>");
        declineText = getStringProperty(declineText, "decline_text", "<PushTransactionViewProperties.DECLINE>");
        confirmIconResource = getIntegerProperty(confirmIconResource, "push_notification_confirm_icon", 0);
        declineIconResource = getIntegerProperty(declineIconResource, "push_notification_decline_icon", 0);
        compatButtonAction = getBooleanProperty(compatButtonAction, "enable_push_compat_button_action", true);
        responseCode96 = getStringProperty(responseCode96, "PUSH_TRANSACTION_SERVER_RESPONSE_CODE_96", "96");
        responseCode98 = getStringProperty(responseCode98, "PUSH_TRANSACTION_SERVER_RESPONSE_CODE_98", "<PushTransactionViewProperties.SERVER_RESPONSE_CODE_98>");
        responseCode1012 = getStringProperty(responseCode1012, "PUSH_TRANSACTION_SERVER_RESPONSE_CODE_1012", "<PushTransactionViewProperties.SERVER_RESPONSE_CODE_1012>");
        responseCode1002 = getStringProperty(responseCode1002, "PUSH_TRANSACTION_SERVER_RESPONSE_CODE_1002", "<PushTransactionViewProperties.SERVER_RESPONSE_CODE_1002>");
        responseCode1020 = getStringProperty(responseCode1020, "PUSH_TRANSACTION_SERVER_RESPONSE_CODE_1020", "<PushTransactionViewProperties.SERVER_RESPONSE_CODE_1020>");
        responseCode1001 = getStringProperty(responseCode1001, "PUSH_TRANSACTION_SERVER_RESPONSE_CODE_1001", "<PushTransactionViewProperties.SERVER_RESPONSE_CODE_1001>");
        responseCode1021 = getStringProperty(responseCode1021, "PUSH_TRANSACTION_SERVER_RESPONSE_CODE_1021", "<PushTransactionViewProperties.SERVER_RESPONSE_CODE_1021>");
        responseCode1022 = getStringProperty(responseCode1022, "PUSH_TRANSACTION_SERVER_RESPONSE_CODE_1022", "<PushTransactionViewProperties.SERVER_RESPONSE_CODE_1022>");
        responseCode99 = getStringProperty(responseCode99, "PUSH_TRANSACTION_SERVER_RESPONSE_CODE_99", "<PushTransactionViewProperties.SERVER_RESPONSE_CODE_99>");
    }

    /**
     * Resolution order: a non-zero stored icon_push_notification id, else the application's own
     * icon, else the system warning drawable if the package lookup fails; the result is cached in
     * the field.
     */
    public Integer getNotificationIconResource() {
        if (notificationIconResource == null) {
            notificationIconResource = persistence.get("icon_push_notification", 0);
            // Zero, the default when nothing is stored, means no icon was configured.
            if (notificationIconResource == 0) {
                PackageManager pm = context.getPackageManager();
                try {
                    ApplicationInfo app = pm.getApplicationInfo(
                            context.getPackageName(), 0);
                    notificationIconResource = app.icon;
                } catch (PackageManager.NameNotFoundException e) {
                    // Fallback used when the package manager cannot find this app's own package.
                    notificationIconResource = android.R.drawable.stat_sys_warning;
                    e.printStackTrace();
                }
            }
        }
        return notificationIconResource;
    }

    /**
     * Shared rule of the three typed helpers: an already set value wins and only null reads
     * persistence, so getBooleanProperty(null, key, true) returns the stored value or true.
     */
    protected Boolean getBooleanProperty(Boolean property, String key, Boolean defaultValue) {
        return property == null ? persistence.get(key, defaultValue) : property;
    }

    protected Integer getIntegerProperty(Integer property, String key, Integer defaultValue) {
        return property == null ? persistence.get(key, defaultValue) : property;
    }

    protected String getStringProperty(String property, String key, String defaultValue) {
        return property == null ? persistence.get(key, defaultValue) : property;
    }

    public String getConfirm() {
        return confirmText;
    }

    public String getDecline() {
        return declineText;
    }

    public Integer getConfirmIconResource() {
        return confirmIconResource;
    }

    public Integer getDeclineIconResource() {
        return declineIconResource;
    }

    /**
     * Returns the value read from enable_push_compat_button_action, true when nothing is stored.
     */
    public Boolean getEnableNotificationQuickActions() {
        return compatButtonAction;
    }

    public String getServerResponseCode96() {
        return responseCode96;
    }

    public String getServerResponseCode98() {
        return responseCode98;
    }

    public String getServerResponseCode99() {
        return responseCode99;
    }

    public String getServerResponseCode1001() {
        return responseCode1001;
    }

    public String getServerResponseCode1002() {
        return responseCode1002;
    }

    public String getServerResponseCode1012() {
        return responseCode1012;
    }

    public String getServerResponseCode1020() {
        return responseCode1020;
    }

    public String getServerResponseCode1021() {
        return responseCode1021;
    }

    public String getServerResponseCode1022() {
        return responseCode1022;
    }
}
