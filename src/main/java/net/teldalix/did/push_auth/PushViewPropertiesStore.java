/*
 * Completes the push-authentication API by turning the alert and transaction view-property objects
 * into persistence entries, inheriting every other method from BasePushAuthentication. Each
 * optional icon or flag follows one rule: a non-null value is stored as a plain int or boolean,
 * and a null removes the key, so a later call without that value clears what an earlier call
 * stored. Button texts and server-response messages are written as returned, with no null check. A
 * null properties object is only logged and changes nothing.
 */
package net.teldalix.did.push_auth;

import android.util.Log;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

import net.teldalix.did.push_auth.alert.PushAlertViewProperties;
import net.teldalix.did.push_auth.transaction.views.PushTransactionViewProperties;

public class PushViewPropertiesStore extends BasePushAuthentication {
    public PushViewPropertiesStore(PushAuthController controller, Persistence persistence) {
        super(controller, persistence);
    }

    @Override
    public void setPushAlertViewProperties(PushAlertViewProperties pushAlertViewProperties) {
        if (pushAlertViewProperties != null) {

            if (pushAlertViewProperties.getNotificationIconResource() != null) {
                // intValue unboxes the Integer, so the entry is stored as a plain int resource id.
                this.persistence.put("icon_push_alert_notification", pushAlertViewProperties.getNotificationIconResource().intValue());
            } else {
                // Removing rather than skipping means a properties object without an icon undoes
                // an icon set by an earlier call.
                this.persistence.remove("icon_push_alert_notification");
            }
            // The approve text has no null check and is stored as returned by the getter.
            this.persistence.put("push_alert_approve_button_text", pushAlertViewProperties.getApprove());
        } else {
            Log.d("PUSH_AUTH_API", "PushViewAlertProperties null");
        }
    }

    @Override
    public void setPushTransactionViewProperties(PushTransactionViewProperties pushTransactionViewProperties) {
        if (pushTransactionViewProperties != null) {

            if (pushTransactionViewProperties.getNotificationIconResource() != null) {
                this.persistence.put("icon_push_notification", pushTransactionViewProperties.getNotificationIconResource().intValue());
            } else {
                this.persistence.remove("icon_push_notification");
            }

            // Confirm and decline texts are stored unconditionally, unlike the icons and
            // quick-action flag around them.
            this.persistence.put("confirm_text", pushTransactionViewProperties.getConfirm());
            this.persistence.put("decline_text", pushTransactionViewProperties.getDecline());

            if (pushTransactionViewProperties.getConfirmIconResource() != null) {
                this.persistence.put("push_notification_confirm_icon", pushTransactionViewProperties.getConfirmIconResource().intValue());
            } else {
                this.persistence.remove("push_notification_confirm_icon");
            }

            // A null or 0 decline icon removes the key.
            if (pushTransactionViewProperties.getDeclineIconResource() != null
                    && pushTransactionViewProperties.getDeclineIconResource().intValue() != 0) {
                this.persistence.put("push_notification_decline_icon", pushTransactionViewProperties.getDeclineIconResource().intValue());
            } else {
                this.persistence.remove("push_notification_decline_icon");
            }

            if (pushTransactionViewProperties.getEnableNotificationQuickActions() != null) {
                // The Boolean is unboxed to a plain boolean; a null removes the key, leaving no
                // stored flag.
                this.persistence.put("enable_push_compat_button_action", pushTransactionViewProperties.getEnableNotificationQuickActions().booleanValue());
            } else {
                this.persistence.remove("enable_push_compat_button_action");
            }
            // Each server-response message is stored under a key ending in its code number, nine
            // codes in all, each written as returned without a null check.
            this.persistence.put("PUSH_TRANSACTION_SERVER_RESPONSE_CODE_96", pushTransactionViewProperties.getServerResponseCode96());
            this.persistence.put("PUSH_TRANSACTION_SERVER_RESPONSE_CODE_98", pushTransactionViewProperties.getServerResponseCode98());
            this.persistence.put("PUSH_TRANSACTION_SERVER_RESPONSE_CODE_99", pushTransactionViewProperties.getServerResponseCode99());
            this.persistence.put("PUSH_TRANSACTION_SERVER_RESPONSE_CODE_1001", pushTransactionViewProperties.getServerResponseCode1001());
            this.persistence.put("PUSH_TRANSACTION_SERVER_RESPONSE_CODE_1002", pushTransactionViewProperties.getServerResponseCode1002());
            this.persistence.put("PUSH_TRANSACTION_SERVER_RESPONSE_CODE_1012", pushTransactionViewProperties.getServerResponseCode1012());
            this.persistence.put("PUSH_TRANSACTION_SERVER_RESPONSE_CODE_1020", pushTransactionViewProperties.getServerResponseCode1020());
            this.persistence.put("PUSH_TRANSACTION_SERVER_RESPONSE_CODE_1021", pushTransactionViewProperties.getServerResponseCode1021());
            this.persistence.put("PUSH_TRANSACTION_SERVER_RESPONSE_CODE_1022", pushTransactionViewProperties.getServerResponseCode1022());
        } else {
            Log.d("PUSH_AUTH_API", "PushViewTransactionProperties null");
        }
    }
}
