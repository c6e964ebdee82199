package net.teldalix.did.push_auth.transaction.views;

import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

/**
 * Public settings for the push transaction view and notification, filled from persistence.
 */
public class PushTransactionViewProperties extends PushTransactionViewProperties2 {

    public PushTransactionViewProperties(Context context, Persistence persistence) {
        super(context, persistence);
    }

    @Override
    public Integer getNotificationIconResource() {
        return super.getNotificationIconResource();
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
